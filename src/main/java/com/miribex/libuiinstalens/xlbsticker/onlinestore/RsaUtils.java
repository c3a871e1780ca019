/*
 * Encrypts a string with an RSA public key given as Base64 text holding an X.509
 * SubjectPublicKeyInfo encoding, and returns the ciphertext as Base64 text.
 */
package com.miribex.libuiinstalens.xlbsticker.onlinestore;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;



public class RsaUtils {
    public static String encrypt(String data, String strPublicKey) throws InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        // 解码公钥字符串
        byte[] decodedKey = Base64.decode(strPublicKey, Base64.DEFAULT);

        // 创建X509EncodedKeySpec对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decodedKey);

        // 生成公钥
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);

        // With PKCS#1 v1.5 padding the plaintext may be at most the key size in bytes minus 11,
        // for example 245 bytes for a 2048-bit key; longer input makes doFinal throw
        // IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Base64.DEFAULT wraps the output every 76 characters and ends it with a newline, so
        // callers that need one unbroken line must strip these.
        return Base64.encodeToString(cipher.doFinal(data.getBytes(Charset.forName("UTF-8"))), Base64.DEFAULT);
    }
}
