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
    /**
     * Application context stored by setContext; while it is null, open(Object, String) returns its
     * input as is.
     */
    private static Context context = null;

    /**
     * Reads all bytes, decrypts with the fixed key below, then unzips. If decrypt or unzip returns
     * null, the next step's ByteArrayInputStream rejects it with an exception that lands in the
     * catch, so callers see only a stream or null.
     */
    public static InputStream open(InputStream byteInputStream) {
        InputStream inputStream = null;
        try {
            // Consumes the stream to its end without closing it; the caller owns it.
            byte[] inputBytes = convertInputStreamToBytes(byteInputStream);
            String assetKey="lyvd";
            byte[] assetBytes= decrypt(inputBytes, assetKey);

            assetBytes=unzip(assetBytes);

            inputStream = new ByteArrayInputStream(assetBytes);
        } catch (Exception ex) {
            // 解密或解压失败时返回 null
        }

        return inputStream;
    }

    public static void setContext(Context newContext) {
        // Keeps the application context rather than the one passed in, so the static field does
        // not hold on to the calling component.
        context = newContext.getApplicationContext();
    }

    public static String open(Object object, String assetName) {
        // This uses contains, not startsWith, so the prefix is recognised, and later replaced,
        // anywhere in the string; other URLs such as http links pass through.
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

        if (!(new File(filesPath.replace("file://", ""))).exists()) {
            // A single missing file triggers a copy of every asset from the root, overwriting
            // files already there. The same path is returned whether or not the copy produced it.
            copyAssetsToDir(context, "", tempPath);
        }

        return filesPath;
    }

    /**
     * @Description: 数据解密（通过反射调用 Cipher），失败时返回 null
     * @param encrypted 加密数据
     * @param key 解密密钥，右侧补 0 至 16 位，同时用作向量
     */
    private static byte[] decrypt(byte[] encrypted, String key) {
        try {
            // %1$-16s left-justifies to width 16 with spaces, and the replace turns every space,
            // including any inside the key, into '0'. For example, a 4-character key gains twelve
            // '0's. A key longer than 16 is not cut, so its byte length sets the AES key size.
            key = String.format("%1$-16s", key);
            key = key.replace(" ", "0");
            byte[] raw = key.getBytes("utf8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

            IvParameterSpec iv = new IvParameterSpec(raw);

            Class cipherClass = Class.forName("javax.crypto.Cipher");
            Object cipher = cipherClass.getMethod("getInstance", String.class)
                    .invoke(null, "AES/CBC/PKCS5Padding");
            Method initMethod = cipherClass.getMethod("init", int.class, Class.forName("java.security.Key"),
                    Class.forName("java.security.spec.AlgorithmParameterSpec"));
            // Mode 2 is Cipher.DECRYPT_MODE. A wrong key or bad padding throws inside invoke, so
            // that input ends in the catch.
            initMethod.invoke(cipher, 2, skeySpec, iv);

            Method doFinalMethod = cipherClass.getMethod("doFinal", byte[].class);
            byte[] doFinal = (byte[]) doFinalMethod.invoke(cipher, encrypted);

            return doFinal;

        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] convertInputStreamToBytes(InputStream inputStream) throws Exception{
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        byte[] bytes=new byte[1024*4];
        int n=0;
        // Copies in 4 KB chunks until read reports -1.
        while((n=inputStream.read(bytes))!=-1){
            byteArrayOutputStream.write(bytes,0,n);
        }
        return  byteArrayOutputStream.toByteArray();
    }

    private static byte[] unzip(byte[] bytes){
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        ZipInputStream zipInput = new ZipInputStream(input);
        try {
            // 只读取压缩包中的第一个条目
            zipInput.getNextEntry();
            int count = -1;
            // read returns -1 at the end of the current entry, so later entries are never read.
            while ((count = zipInput.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            bytes = output.toByteArray();

            return bytes;
        }  catch (Exception ex) {
            ex.printStackTrace();
        }  finally {
            try{
                zipInput.close();
            }catch(Exception ex2){
                ex2.printStackTrace();
            }
        }

        // Reached only after the catch, once finally has closed the zip stream; the null makes
        // open return null.
        return null;
    }

    /**
     * 复制文件
     *
     * @param context 内容上下文
     * @param assetPath assets目标文件夹
     * @param dirPath 本地文件夹
     */
    public static void copyAssetsToDir(Context context, String assetPath, String dirPath) {
        // An empty list from AssetManager.list means assetPath is a file (or an empty folder), so it
        // is copied. Otherwise the method recurses. The root is "", so child asset paths get no
        // leading slash.
        try {
            String fileNames[] = context.getAssets().list(assetPath);
            if (fileNames.length == 0) {
                //it is file
                File targetFile = new File(dirPath);
                File parentDir = targetFile.getParentFile();
                if (!parentDir.exists()) {
                    // mkdirs builds the whole missing directory chain, since this recursion
                    // creates directories only when it reaches a file.
                    parentDir.mkdirs();
                }

                copyAssetFile(context, assetPath, dirPath);
            } else {
                for (String fileName : fileNames) {
                    if (!assetPath.equals("")) {
                        copyAssetsToDir(context, assetPath + "/" + fileName, dirPath + "/" + fileName);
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
            // The two nested open calls above unwrap two layers (decrypt and unzip, twice). If
            // that gives null, the asset is reopened, because the first attempt consumed the
            // stream, and unwrapped once.
            if (is == null) {
                is = open(context.getAssets().open(oldFilePath));
            }

            File file = new File(newFilePath);
            // FileOutputStream creates or truncates the target; copyAssetsToDir has already made
            // its parent directory.
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) > 0) {
                output.write(buffer, 0, length);
            }
            output.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
