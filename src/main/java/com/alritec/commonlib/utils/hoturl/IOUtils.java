/*
 * File and HTTP helpers for the hot-update flow: reading text files or HTTP responses into one
 * string, downloading a package to a local zip and unzipping it next to itself, and overwriting
 * config files. Text readers drop line terminators. Caught failures surface as null, partial text
 * or status codes.
 */
package com.alritec.commonlib.utils.hoturl;

import android.util.Log;

import com.alritec.commonlib.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class IOUtils {

    private static final String SPLIT = ".";


    /**
     * Returns 0 both for a missing file and for an empty one.
     */
    protected static long getFileLength(String path){
        File file = new File(path);
        if (file.exists()){
            return file.length();
        }
        return 0;
    }

    /**
     * True when the zip named after the directory still exists, e.g. directory webUrl/121 with
     * webUrl/121.zip; download deletes the zip only after a finished unzip.
     */
    protected static boolean isUnZipStatus(String absolutePath) {
        File file = new File(absolutePath + StrUtils.SUFFIX);
        return file.exists();
    }


    /**
     * Returns null only when the file cannot be opened; otherwise it returns the lines joined with
     * no separators.
     */
    protected static String readContentFromFile(String filePath) {
        File file = new File(filePath);
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        return readFileContentFromStream(fileReader);
    }

    /**
     * Returns null on any exception, including bad URLs and HTTP errors raised by getInputStream;
     * the body comes back as one line.
     */
    protected static String readContentFromNet(String absolutePath) {
        try {
            URL url = new URL(absolutePath);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            InputStream inputStream = urlConnection.getInputStream();

            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);

            return readFileContentFromStream(inputStreamReader);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Lines are appended without their terminators, so lines "a" and "b" become "ab", which keeps
     * the single-line regexes in StrUtils matching. On a read error the text read so far is
     * returned.
     */
    protected static String readFileContentFromStream(Reader reader){
        BufferedReader bufferedReader = null;

        StringBuffer stringBuffer = new StringBuffer();
        try {
            bufferedReader =new BufferedReader(reader);

            String line = null;

            while ((line = bufferedReader.readLine()) != null){
                stringBuffer.append(line);
            }
            return stringBuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (bufferedReader != null){
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuffer.toString();
    }


    /**
     * Result codes: 0 means the transfer failed, 1 means the zip was fully written but unzipping
     * failed, and 2 means unzipped with the zip deleted. The whole body is requested from byte 0
     * and written from the start of the file.
     */
    protected static Integer download(String requestUrl, long start, String storageFileAbsolutePath){
        Log.d("weburlmanager","开始下载"+storageFileAbsolutePath);
        Integer result = 0;
        HttpURLConnection urlConnection = null;
        RandomAccessFile randomAccessFile = null;
        try {
            URL url = new URL(requestUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setRequestProperty("Range", "bytes=" + 0L + "-");
            result = 0;
            randomAccessFile = new RandomAccessFile(storageFileAbsolutePath,"rw");
            randomAccessFile.seek(0);
            InputStream inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = inputStream.read(buffer)) !=-1){
                randomAccessFile.write(buffer,0,length);
            }
            result = 1;
            // The target directory is the zip path up to its last dot, e.g. .../webUrl/121.zip
            // unzips into .../webUrl/121, which mkdirPath creates here. If unzipping fails, both
            // the directory and the zip remain, and clearBusiness later treats them as unfinished.
            Log.d("weburlmanager","开始解压"+StrUtils.mkdirPath(storageFileAbsolutePath.substring(0,storageFileAbsolutePath.lastIndexOf(IOUtils.SPLIT))));
            File file = new File(storageFileAbsolutePath);
            Util.unZip(file, StrUtils.mkdirPath(storageFileAbsolutePath.substring(0,storageFileAbsolutePath.lastIndexOf(IOUtils.SPLIT))));
            file.delete();
            result = 2;
        }catch (Exception e){
            if (e instanceof FileNotFoundException) {
                Log.d("weburlmanager","失败-"+result+"-文件没找到-"+requestUrl);
            }else {
                Log.d("weburlmanager","失败-"+result+"-"+e.getMessage());
            }
            e.printStackTrace();
        }finally {
            if (urlConnection != null){
                urlConnection.disconnect();
            }
            if (randomAccessFile != null){
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d("weburlmanager","下载解压结束");
        return result;
    }

    /**
     * Replaces the whole file with the content encoded in the platform default charset; failures
     * are only printed, so callers cannot tell that the write failed.
     */
    public static void writeConfig(String filePath,String content){

        File f = new File(filePath);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(f);
            outputStream.write(content.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
