/*
 * Turns a string into the 32-character lowercase hex form of its MD5 digest, in three ways. Md5
 * encodes the text as UTF-8 and pads each byte to two hex digits. md5 uses the platform default
 * charset and returns an empty string on any exception. stringToMD5 also uses the default charset,
 * prints the digest as one unsigned number and left-pads it to 32 digits.
 */
package com.dalnotec.qr.scanning.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5UtilsSI {

    /**
     * MD5加密方法①
     *
     * @param plain 明文
     */
    public synchronized static String Md5(String plain) {
        StringBuffer into = null;

        try {
            //需要引入信息摘要类
            MessageDigest digest = MessageDigest.getInstance("MD5");

            //需要将明文转成二进制的数组（编码加utf-8）
            digest.update(plain.getBytes("UTF-8"));

            //加密后，得到的二级制数组串
            byte buffer[] = digest.digest();

            //按照16进制编码，将二级制数组转化为16进制的字符串，一个字节对应2个字符
            into = new StringBuffer();

            for (int i = 0; i < buffer.length; i++) {
                //将二级制转化为16进制的字符串，注意byte是-128到127
                int temp = buffer[i] & 0xff;//如果是负数的话，所以要和上0xff，让他变为正数
                String shortStr = Integer.toHexString(temp);

                // A byte below 16 gives one hex digit, e.g. 0x0a gives "a", so a "0" goes first to
                // make "0a" and keep two characters per byte.
                if (shortStr.length() == 1) {
                    //如果是一位数，拼接一个0
                    into.append("0");
                    into.append(Integer.toHexString(buffer[i] & 0xff));
                } else {
                    into.append(Integer.toHexString(buffer[i] & 0xff));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return into.toString();
    }

    public static String md5(String plain) {
        String reStr = "";
        try {
            StringBuffer stringBuffer = new StringBuffer();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plain.getBytes());
            byte[] bytes = md.digest();
            for (int i = 0; i < bytes.length; i++) {
                int bt = bytes[i] & 0xff;
                // Same padding rule as Md5: 5 becomes "05", while 255 is already "ff".
                if (bt < 16) {
                    stringBuffer.append(0);
                }
                stringBuffer.append(Integer.toHexString(bt));
            }
            reStr = stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reStr;
    }

    public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            secretBytes = MessageDigest.getInstance("md5").digest(plainText.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有这个md5算法！");
        }
        // Signum 1 reads the 16 bytes as a positive number, so a set high bit adds no minus sign,
        // but leading zero bytes print no digits; a digest starting 0x00 0x1f prints 30 digits,
        // and the loop below adds zeros up to 32.
        String md5code = new BigInteger(1, secretBytes).toString(16);// 16进制数字
        // 左侧补0至32位
        for (int i = md5code.length(); i < 32; i++) {
            md5code = "0" + md5code;
        }
        return md5code;
    }


}
