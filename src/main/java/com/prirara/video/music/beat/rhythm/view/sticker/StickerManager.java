/*
 * Holds one edit's timed stickers in per-type lists so callers can count them, fetch them by index
 * and find or remove them by key. Type 1 goes to the image list, 2 to text and 4 to gif, while 3
 * and 5 go to both the video and gif lists; other types are dropped. Type 0, and any type without
 * its own case, treats image, text and gif as one joined sequence in that order, which reaches
 * each video sticker once through the gif list. getInstance returns the one shared instance and
 * clears all four lists each time it is called.
 */
package com.prirara.video.music.beat.rhythm.view.sticker;

import java.util.ArrayList;
import java.util.List;

public class StickerManager {
    /**
     * These two lists are package-visible and not final, which is why each method checks them for
     * null.
     */
    List<TimedSticker> imageList = new ArrayList<>();
    List<TimedSticker> textList = new ArrayList<>();
    private final List<TimedSticker> videoList = new ArrayList<>();
    private final List<TimedSticker> gifList = new ArrayList<>();

    private static class SingletonHolder {
        private final static StickerManager INSTANCE = new StickerManager();
    }

    private StickerManager() {
    }

    /**
     * Every call empties all four lists, so stickers added before it are gone.
     */
    public static StickerManager getInstance() {
        StickerManager instance = SingletonHolder.INSTANCE;
        instance.clear();
        return instance;
    }

    public void add(TimedSticker sticker) {
        if (sticker == null) return;

        List<TimedSticker> itemList = null;
        int type = sticker.type;

        if (type == 1) {
            if (imageList == null) {
                return;
            }
            itemList = imageList;
        } else if (type == 2) {
            if (textList == null) {
                return;
            }
            itemList = textList;
        } else if (type == 4) {
            itemList = gifList;
        } else if (type == 3
                || type == 5) {
            itemList = videoList;
            // The gif list also holds type 3 and 5 stickers; counts and joined indexes rely on
            // this so each video sticker is counted once.
            gifList.add(sticker);
        } else {
            return;
        }
        itemList.add(sticker);
    }

    public void clear() {
        if (imageList != null) {
            imageList.clear();
        }

        if (textList != null) {
            textList.clear();
        }

        videoList.clear();
        gifList.clear();
    }

    /**
     * Uses the joined image, text and gif index.
     */
    public TimedSticker get(int index) {
        return getAt(index, 0);
    }

    // retrieve sticker by type
    public TimedSticker getAt(int index, int type) {
        // Negative or out-of-range indexes give null rather than throwing.
        if (index < 0) return null;

        List<TimedSticker> resultList = null;
        int relativeIndex = index;
        switch (type) {
            case 1:
                if (imageList == null || index >= imageList.size()) return null;
                resultList = imageList;
                break;
            case 2:
                if (textList == null || index >= textList.size()) return null;
                resultList = textList;

                break;
            case 3:
                if (index >= videoList.size()) return null;
                resultList = videoList;

                break;
            case 4:
                if (index >= gifList.size()) return null;
                resultList = gifList;

                break;
            default:
                // Joined index example: 2 images, 3 texts, 1 gif. Index 4 is text[2] and index 5 is
                // gif[0]. Video stickers are reached through the gif list, which also holds them.
                if (imageList != null) {
                    if (relativeIndex < imageList.size()) {
                        resultList = imageList;
                    } else {
                        relativeIndex -= imageList.size();
                    }
                }

                if (resultList == null) {
                    if (textList != null) {
                        if (relativeIndex < textList.size()) {
                            resultList = textList;
                        } else {
                            relativeIndex -= textList.size();
                        }
                    }
                }

                if (resultList == null) {
                    if (relativeIndex < gifList.size()) {
                        resultList = gifList;
                    } else {
                        return null;
                    }
                }
                break;
        }

        // resultList is set on every path that reaches here, since each case either picks a list
        // or returns null.
        return resultList.get(relativeIndex);
    }

    public int size() {
        return sizeOfType(0);
    }

    /**
     * Type 3 reports the video list and type 4 the gif list, which also holds type 3 and 5
     * stickers. The total counts image, text and gif lists only, since every video sticker is
     * already in gif.
     */
    public int sizeOfType(int type) {
        switch (type) {
            case 1:
                return imageList == null ? 0 : imageList.size();
            case 2:
                return textList == null ? 0 : textList.size();
            case 3:
                return videoList.size();
            case 4:
                return gifList.size();
            default:
                int totalSize = 0;
                if (imageList != null) {
                    totalSize += imageList.size();
                }

                if (textList != null) {
                    totalSize += textList.size();
                }

                totalSize += gifList.size();
                return totalSize;
        }
    }

    /**
     * Lists are searched in the order image, text, video, gif, and the first sticker with the key
     * is returned.
     */
    public TimedSticker findByKey(int key) {
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                TimedSticker item = imageList.get(i);
                if (item.key == key) {
                    return item;
                }
            }
        }

        if (textList != null && textList.size() > 0) {
            for (int i = 0; i < textList.size(); i++) {
                TimedSticker item = textList.get(i);
                if (item.key == key) {
                    return item;
                }
            }
        }

        if (videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                TimedSticker item = videoList.get(i);
                if (item.key == key) {
                    return item;
                }
            }
        }

        if (gifList.size() > 0) {
            for (int i = 0; i < gifList.size(); i++) {
                TimedSticker item = gifList.get(i);
                if (item.key == key) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it change the manager's contents.
     */
    public List<TimedSticker> getGifList() {
        return gifList;
    }

    public List<TimedSticker> getTextList() {
        return textList;
    }

    /**
     * Matches are removed from every list, so a type 3 or 5 sticker leaves both the video and gif
     * lists.
     */
    public void removeByKey(int key) {
        if (imageList != null && imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                TimedSticker item = imageList.get(i);
                if (item.key == key) {
                    imageList.remove(i);
                }
            }
        }

        if (textList != null && textList.size() > 0) {
            for (int i = 0; i < textList.size(); i++) {
                TimedSticker item = textList.get(i);
                if (item.key == key) {
                    textList.remove(i);
                }
            }
        }

        if (videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                TimedSticker item = videoList.get(i);
                if (item.key == key) {
                    videoList.remove(i);
                }
            }
        }

        if (gifList.size() > 0) {
            for (int i = 0; i < gifList.size(); i++) {
                TimedSticker item = gifList.get(i);
                if (item.key == key) {
                    gifList.remove(i);
                }
            }
        }
    }
}
