/*
 * Posts one multipart/form-data request and returns the server's reply as text. Every non-null
 * entry of the parameter map is written as a form field. The entry named "file" is then streamed
 * again as a file part read from that path, with progress reported per chunk. interrupt may be
 * called from another thread to stop between chunks; the flag is reset when upload returns, so a
 * wrapper can be reused.
 */
package com.zxy.studentapp.business.media.uploader;

import com.alritec.commonlib.GlobalConstants;
import com.zxy.studentapp.business.media.impl.UploadConWrapper;
import com.zxy.studentapp.business.media.impl.UploadProgressImpl;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 上传任务
 */
public class HttpConWrapper implements UploadConWrapper {
    private String urlStr;
    private HashMap<String, String> textMap;
    private HashMap<String, String> fileMap;
    private AtomicBoolean interrupt = new AtomicBoolean(false);
    private String contentType;

    public HttpConWrapper(String url, HashMap<String, String> paramMap, String contentType) {
        this.urlStr = url.replace("//", "/").replace(":/", "://");
        this.contentType = contentType;
        this.textMap = paramMap;
        // Both fields refer to the same map, so the "file" entry is also written as a text field
        // holding the path.
        this.fileMap = paramMap;
    }

    @Override
    public String upload(UploadProgressImpl uploadProgressImpl) {

        // Stays empty when the upload is interrupted or any step throws, which is the only failure
        // sign the caller gets.
        String res = "";
        HttpURLConnection conn = null;
        String BOUNDARY = "---------------------------"; //boundary就是request头和上传文件内容的分隔符
        OutputStream out = null;
        long totalSend = 0;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Allows 5 seconds to connect and 30 seconds for each read of the reply.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);

            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Chunked streaming with the default chunk size sends the body as it is written
            // instead of buffering the whole file to learn its length.
            conn.setChunkedStreamingMode(0);
            conn.setUseCaches(false);
            conn.setAllowUserInteraction(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", GlobalConstants.token); //设置Token
            conn.setRequestProperty("Version", GlobalConstants.h5Version);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("User-Agent", System.getProperty("http.agent"));
            // The boundary declared here must match the one written between the parts below.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ BOUNDARY);

            out = new DataOutputStream(conn.getOutputStream());
            // text
            if (textMap != null) {
                StringBuffer strBuf = new StringBuffer();
                Iterator iter = textMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Entry entry = (Entry) iter.next();
                    String inputName = (String) entry.getKey();
                    String inputValue = (String) entry.getValue();
                    if (inputValue == null) {
                        continue;
                    }
                    // Each field starts with CRLF, two dashes and the boundary; the CRLF before
                    // the first one is preamble that multipart parsers ignore.
                    strBuf.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBuf.append("Content-Disposition: form-data; name=\"" + inputName + "\"\r\n\r\n");
                    strBuf.append(inputValue);
                }
                // Text is encoded with the platform default charset.
                out.write(strBuf.toString().getBytes());
            }

            // file
            if (fileMap != null) {
                Entry fileEntry = null;
                Iterator iterator = fileMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Entry entry = (Entry) iterator.next();
                    String file = (String) entry.getKey();
                    // Only the first entry keyed "file" becomes the file part; without one, only
                    // the text fields are sent.
                    if ("file".equals(file)) {
                        fileEntry = entry;
                        break;
                    }
                }

                if (fileEntry != null) {
                    String inputName = (String) fileEntry.getKey();
                    String inputValue = (String) fileEntry.getValue();

                    DataInputStream in = null;
                    File file = new File(inputValue);
                    long totalSize = file.length();

                    String filename = file.getName();
                    StringBuilder strBufFile = new StringBuilder();
                    strBufFile.append("\r\n").append("--").append(BOUNDARY).append("\r\n");
                    strBufFile.append("Content-Disposition: form-data; "
                            + "name=\"" + inputName + "\"; filename=\"" + filename + "\"\r\n");
                    strBufFile.append("Content-Type:" + contentType + "\r\n\r\n");
                    out.write(strBufFile.toString().getBytes());

                    in = new DataInputStream(new FileInputStream(file));
                    int bytes = 0;
                    // Reads 1 MiB at a time, so a 2.5 MiB file reports progress at 1, 2 and 2.5
                    // MiB of the total.
                    byte[] bufferOut = new byte[1024 * 1024];

                    while ((bytes = in.read(bufferOut)) != -1) {
                        // The flag is checked before each chunk is written, so a stop takes effect
                        // at the next chunk boundary.
                        if (interrupt.get()) {
                            throw new InterruptedException();
                        }
                        out.write(bufferOut, 0, bytes);
                        totalSend += bytes;
                        out.flush();
                        if (uploadProgressImpl != null) {
                            uploadProgressImpl.progressCallback(totalSend, totalSize);
                        }
                    }
                    in.close();
                }
            }

            // The closing boundary ends with two extra dashes, marking the end of the multipart
            // body.
            byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
            out.write(endData);
            out.flush();
            out.close();

            // 读取响应
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line = null;
            StringBuffer strBuf = new StringBuffer();
            // Each reply line is appended with a newline, so the result always ends with one when
            // there is any reply.
            while ((line = reader.readLine()) != null) {
                strBuf.append(line).append("\n");
            }
            res = strBuf.toString();
            reader.close();
        } catch (InterruptedException ie) {
            System.out.println("中断上传");
        } catch (Exception e) {
            System.out.println("发送POST请求出错。" + urlStr);
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Reset here so a stop request does not carry over into the next upload on this wrapper.
        interrupt.set(false);
        return res;
    }

    @Override
    public void interrupt() {
        interrupt.set(true);
    }


}
