#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the app's resources with aapt2: R.java for
# the app and every library package, and the resources apk that Robolectric reads.
# Run by Maven (generate-sources) from the project root, after the AARs are copied to target/aars.
set -euo pipefail

APP_PACKAGE=com.dj.music.beat.video.maker
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
OUT=$T/res
mkdir -p "$OUT/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

extra_packages=(com.zenrarel.libmusicbeat com.miribex.libuiinstalens)
overlays=()

# Each AAR: classes (and bundled jars) into the class output, resources compiled for linking.
unpack() {
  local aar=$1 classes=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$OUT/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes"; fi
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  return 0
}

for aar in "$T"/aars/main/*.aar; do
  unpack "$aar" "$T/classes"
  name=$(basename "$aar" .aar)
  dir=$OUT/aar/$name
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$OUT/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$OUT/$name.zip"
    overlays+=(-R "$OUT/$name.zip")
    extra_packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$T/test-classes"
done

rm -f "$OUT/app.zip"
aapt2 compile --dir src/main/res -o "$OUT/app.zip"

# Numeric ids keep their values: the library's view ids come from R$id.java itself, and
# the share placeholder drawable keeps the number it has always had.
sed -n 's/^ *\(public static final int \)\{0,1\}\([A-Za-z0-9_]*\) = \(21[0-9]*\);.*/\2 \3/p' \
    src/main/ids/com/zenrarel/libmusicbeat/R\$id.java |
  awk -v p="$APP_PACKAGE" '{ printf "%s:id/%s = 0x%08x\n", p, $1, $2 }' > "$OUT/stable-ids.txt"
echo "$APP_PACKAGE:drawable/share_placeholder = 0x7f0801b4" >> "$OUT/stable-ids.txt"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml -o "$OUT/app.ap_" \
  --java "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${extra_packages[*]}")" \
  --stable-ids "$OUT/stable-ids.txt" \
  --auto-add-overlay "${overlays[@]}" -R "$OUT/app.zip" "${assets[@]}" \
  --min-sdk-version 21 --target-sdk-version 29 --no-version-vectors --warn-manifest-validation
