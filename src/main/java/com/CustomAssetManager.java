package com;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipInputStream;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CustomAssetManager {
    private static Context context = null;

    /**
     * Removes one layer: AES decrypt, then read the first zip entry. Returns null on any failure:
     * a null from decrypt makes unzip throw, and the catch below swallows it.
     */
    public static InputStream open(InputStream byteInputStream) {
        InputStream inputStream = null;
        try {
            byte[] inputBytes = convertInputStreamToBytes(byteInputStream);
            String lyjm_js_skey="lyvd";
            byte[] byte_lydjs= decrypt(inputBytes, lyjm_js_skey);

            byte_lydjs=unzip(byte_lydjs);

            inputStream = new ByteArrayInputStream(byte_lydjs);
        } catch (Exception ex) {
            // 解密或解压失败时返回 null
        }

        return inputStream;
    }

    /**
     * Keeps only the application context so no Activity is held. Until this is called,
     * open(Object, String) returns its argument unchanged.
     */
    public static void setContext(Context newContext) {
        context = newContext.getApplicationContext();
    }

    public static String open(Object object, String assetName) {
        if (!assetName.contains("file:///android_asset/")) {
            return assetName;
        }

        if (context == null) {
            return assetName;
        }

        String filesPath = context.getFilesDir().getPath();
        String tempPath = filesPath + "/assets";
        filesPath += "/assets/" + assetName.replace("file:///android_asset/", "");
        if (filesPath.contains("?")) {
            filesPath = filesPath.substring(0, filesPath.indexOf("?"));
        }
        filesPath = "file://" + filesPath;

        // Only the requested file is checked. If it is missing, the whole asset tree is copied
        // again, and the rewritten path is returned even if the copy failed.
        if (!(new File(filesPath.replace("file://", ""))).exists()) {
            copyAssetsToDir(context, "", tempPath);
        }

        return filesPath;
    }

    /**
     * @Description: 数据解密（通过反射调用 Cipher），失败时返回 null
     * @param jmdata 加密数据
     * @param key_skey 解密密钥，右侧补 0 至 16 位，同时用作向量
     */
    private static byte[] decrypt(byte[] jmdata, String key_skey) {
        try {
            // Pads the key on the right to 16 characters, then turns the padding spaces into '0'.
            // A 4-character key gets twelve '0', and for an ASCII key that is 16 bytes (AES-128).
            // The same bytes also serve as the CBC IV.
            key_skey = String.format("%1$-16s", key_skey);
            key_skey = key_skey.replace(" ", "0");
            byte[] raw = key_skey.getBytes("utf8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            IvParameterSpec iv = new IvParameterSpec(raw);

            Class cipher_clazz = Class.forName("javax.crypto.Cipher");
            Object cipher = cipher_clazz.getMethod("getInstance", String.class)
                    .invoke(null, "AES/CBC/PKCS5Padding");
            Method init_func = cipher_clazz.getMethod("init", int.class, Class.forName("java.security.Key"),
                    Class.forName("java.security.spec.AlgorithmParameterSpec"));
            // Mode 2 is Cipher.DECRYPT_MODE.
            init_func.invoke(cipher, 2, skeySpec, iv);

            Method doFinal_func = cipher_clazz.getMethod("doFinal", byte[].class);
            byte[] doFinal = (byte[]) doFinal_func.invoke(cipher, jmdata);

            return doFinal;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads to the end of the stream but does not close it.
     */
    private static byte[] convertInputStreamToBytes(InputStream inputStream) throws Exception{
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        byte[] bytes=new byte[1024*4];
        int n=0;
        while((n=inputStream.read(bytes))!=-1){
            byteArrayOutputStream.write(bytes,0,n);
        }
        return  byteArrayOutputStream.toByteArray();
    }

    /**
     * Only the first entry is read and later entries are ignored. Returns null if reading fails.
     */
    private static byte[] unzip(byte[] bytes){
        byte[] buffermm = new byte[1024];
        ByteArrayOutputStream lyjiem_byte_out = new ByteArrayOutputStream();

        ByteArrayInputStream bos = new ByteArrayInputStream(bytes);
        ZipInputStream lyzip_jm = new ZipInputStream(bos);
        try {
            // 只读取压缩包中的第一个条目
            lyzip_jm.getNextEntry();
            int liyd_byte = -1;
            while ((liyd_byte = lyzip_jm.read(buffermm)) != -1) {
                lyjiem_byte_out.write(buffermm, 0, liyd_byte);
            }
            bytes = lyjiem_byte_out.toByteArray();

            return bytes;
        }  catch (Exception ex) {
            ex.printStackTrace();
        }  finally {
            try{
                lyzip_jm.close();
            }catch(Exception ex2){
                ex2.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 复制文件
     *
     * @param context 内容上下文
     * @param assPath assets目标文件夹
     * @param dirPath 本地文件夹
     */
    public static void copyAssetsToDir(Context context, String assPath, String dirPath) {
        // An empty list from AssetManager.list means assPath is a file (or an empty folder), so it
        // is copied. Otherwise the method recurses. The root is "", so child asset paths get no
        // leading slash.
        try {
            String fileNames[] = context.getAssets().list(assPath);
            if (fileNames.length == 0) {
                //it is file
                File lyvdjs_dir = new File(dirPath);
                File lyvdjs_dir_pardir = lyvdjs_dir.getParentFile();
                if (!lyvdjs_dir_pardir.exists()) {
                    lyvdjs_dir_pardir.mkdirs();
                }

                copyAssetFile(context, assPath, dirPath);
            } else {
                for (String fileName : fileNames) {
                    if (!assPath.equals("")) {
                        copyAssetsToDir(context, assPath + "/" + fileName, dirPath + "/" + fileName);
                    } else {
                        copyAssetsToDir(context, fileName, dirPath + "/" + fileName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 复制单个文件
     *
     * @param context    内容上下文
     * @param oldFilePath assets文件
     * @param newFilePath 本地文件
     */
    private static void copyAssetFile(Context context, String oldFilePath, String newFilePath) {
        InputStream is;
        try {
            is = context.getAssets().open(oldFilePath);

            is = open(open(is));
            if (is == null) {
                is = open(context.getAssets().open(oldFilePath));
            }

            File file = new File(newFilePath);
            OutputStream myOutput = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
