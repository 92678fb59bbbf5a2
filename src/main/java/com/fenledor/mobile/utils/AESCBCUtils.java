/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and also builds SHA-256
 * hex digests and URL query strings. getInstance must run before encrypt or decrypt, because it
 * fills the shared static KEY and IV seeds from the simple class names of several singletons.
 * encrypt and decrypt each extend those seeds with letters from further class names. They hash
 * both seeds with SHA-256 and keep the first 16 hex characters as the AES-128 key and the IV. Both
 * methods build key and IV the same way, so decrypt reverses encrypt. Failures return null.
 */
package com.fenledor.mobile.utils;

import android.util.Base64;

import com.fenledor.mobile.entity.Ballad;
import com.fenledor.mobile.log.Always;
import com.fenledor.mobile.net.entity.Kaleidoscope;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCBCUtils {

    private static AESCBCUtils mInstance = null;
    /**
     * Seeds shared by encrypt and decrypt. getInstance must run first: with the initial empty KEY,
     * insert at offset 2 throws StringIndexOutOfBoundsException, which escapes encrypt and makes
     * decrypt return null.
     */
    private static String KEY = "";
    private static String IV = "";

    /**
     * 获取单例，并由类名拼出KEY和IV的基础部分
     */
    public static AESCBCUtils getInstance() {
        // The instance is created on the first call and reused after that.
        if (mInstance == null) {
            mInstance = new AESCBCUtils();
        }
        // KEY and IV are rebuilt on every call, not only the first. Each takes single characters
        // from class simple names: the last character of one name, or the lowercased first
        // character of others.
        String shishi = Always.getInstance().getClass().getSimpleName();
        String shi = shishi.substring(shishi.length() - 1);
        String xiefei = Kaleidoscope.getInstance().getClass().getSimpleName().substring(0, 1).toLowerCase();
        String jinmin = IcecreamUtils.getInstance().getClass().getSimpleName().substring(0, 1).toLowerCase();
        // KEY gets four characters with '#' first and the same letter twice. IV gets three
        // characters with '#' last.
        KEY = "#" + shi + xiefei + xiefei;
        IV = jinmin + xiefei + "#";
        return mInstance;
    }

    /**
     * AES加密
     *
     * @param data 明文
     * @return 加密后的字符串
     */
    public String encrypt(String data) {
        try {
            String key, iv, gongfu;
            // Picks the last character of two class names and the lowercased first character of a
            // third. decrypt repeats the same picks.
            gongfu = Ballad.getInstance().getClass().getSimpleName();
            key = gongfu.substring(gongfu.length() - 1);
            gongfu = Obese.getInstance().getClass().getSimpleName();
            iv = gongfu.substring(gongfu.length() - 1);
            gongfu = Yonder.getInstance().getClass().getSimpleName().substring(0, 1).toLowerCase();
            String tail = Beliaiev.getInstance().getClass().getSimpleName();

            // Key seed: the letter goes in at index 2, then two letters are appended, so the
            // four-character KEY becomes seven characters.
            StringBuilder stringBuilder = new StringBuilder(KEY);
            stringBuilder.insert(2, key);
            stringBuilder.append(iv);
            stringBuilder.append(gongfu);
            // IV seed, traced: "ab#" plus a letter at index 1 gives "atb#". Two inserts before the
            // trailing '#' give "atbig#". Appending "168" brings it to nine characters.
            StringBuilder stringBuilder2 = new StringBuilder(IV);
            stringBuilder2.insert(1, tail.substring(tail.length() - 1));
            stringBuilder2.insert(stringBuilder2.length() - 1, iv);
            stringBuilder2.insert(stringBuilder2.length() - 1, gongfu);
            stringBuilder2.append("168");
            // A SHA-256 hex string has 64 characters. The first 16 are ASCII, so their UTF-8 bytes
            // give a 16-byte key, which is AES-128, and a 16-byte IV, which is what CBC requires.
            String key2 = shaEncrypt(stringBuilder.toString()).substring(0, 16);
            String iv2 = shaEncrypt(stringBuilder2.toString()).substring(0, 16);

            byte[] raw = key2.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv22 = new IvParameterSpec(iv2.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv22);
            // Plaintext bytes use the platform default charset, and decrypt rebuilds the string
            // with that same default. Base64.DEFAULT wraps lines with newlines, and Base64.decode
            // accepts them.
            byte[] encrypted = cipher.doFinal(data.getBytes());
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES解密
     *
     * @param data 密文
     * @return 明文
     */
    public String decrypt(String data) {
        try {

            String key, iv, gongfu;
            gongfu = Ballad.getInstance().getClass().getSimpleName();
            key = gongfu.substring(gongfu.length() - 1);
            gongfu = Obese.getInstance().getClass().getSimpleName();
            iv = gongfu.substring(gongfu.length() - 1);
            gongfu = Yonder.getInstance().getClass().getSimpleName().substring(0, 1).toLowerCase();
            String tail = Beliaiev.getInstance().getClass().getSimpleName();

            // Must stay identical to the derivation in encrypt. Any change to one side alone makes
            // existing ciphertext fail to decrypt.
            StringBuilder stringBuilder = new StringBuilder(KEY);
            stringBuilder.insert(2, key);
            stringBuilder.append(iv);
            stringBuilder.append(gongfu);
            StringBuilder stringBuilder2 = new StringBuilder(IV);
            stringBuilder2.insert(1, tail.substring(tail.length() - 1));
            stringBuilder2.insert(stringBuilder2.length() - 1, iv);
            stringBuilder2.insert(stringBuilder2.length() - 1, gongfu);
            stringBuilder2.append("168");

            String temp = shaEncrypt(stringBuilder.toString());
            String key2 = temp.substring(0, 16);
            String iv2 = shaEncrypt(stringBuilder2.toString()).substring(0, 16);

            byte[] raw;
            raw = key2.getBytes("utf-8");

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv22 = new IvParameterSpec(iv2.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv22);

            // Malformed Base64 throws IllegalArgumentException, which the outer catch turns into
            // null.
            byte[] encrypted1 = Base64.decode(data, Base64.DEFAULT);//先用base64解码
            try {
                // A wrong key or altered or truncated ciphertext normally surfaces here as
                // BadPaddingException or IllegalBlockSizeException, reported as null.
                byte[] original = cipher.doFinal(encrypted1);
                return new String(original);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
        return null;
    }

    /**
     * 构造url参数
     */
    public static String asUrlParams(Map<String, String> params) {
        // Each pair is prefixed with '&', and the first character is dropped at the end. For
        // example, {a:"x y", b:"1"} gives "a=x+y&b=1", and an empty map gives "". Only values are
        // URL-encoded, not keys. Pair order follows the map's iteration order.
        Iterator<String> iterator = params.keySet().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {

            }
            stringBuilder.append("&").append(key).append("=").append(value);
        }
        return stringBuilder.length() > 0 ? stringBuilder.substring(1) : "";
    }

    /**
     * 加密字符串
     *
     * @param destStr 源字符串
     * @return SHA加密后的字符串
     */
    public static String shaEncrypt(String destStr) {
        MessageDigest messageDigest = null;
        // Hashes the default-charset bytes. The hex result is 64 lowercase characters, and null is
        // returned only when SHA-256 is unavailable.
        byte[] byteArray = destStr.getBytes();
        byte[] md5Bytes = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(byteArray);
            md5Bytes = messageDigest.digest();
            return bytes2Hex(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    //byte[] 到 16进制字符串
    public static String bytes2Hex(byte[] bys) {
        String result = "";
        for (int i = 0; i < bys.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so -1 becomes "ff" instead of
            // "ffffffff". Single digits are zero-padded, so 10 gives "0a". The output is always
            // twice the input length.
            String hex = Integer.toHexString(bys[i] & 0xFF);
            if (hex.length() == 1) {
                result += '0';
            }
            result += hex;
        }
        return result;
    }

}
