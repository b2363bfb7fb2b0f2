package com.sybevo.dev.gongsapd.tools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Gzip {

    public static byte[] compress(String str) throws IOException {
        // The string length is only an initial size. The buffer grows as needed.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length());
        // 문자열을 gzip 으로 압축해 바이트 배열로 쓰는 스트림을 지정한다
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        // 객체를 gos에 담는다(쓴다)
        gos.write(str.getBytes());
        // Must close before toByteArray so the gzip trailer is written into baos.
        gos.close();
        // byte배열로 가져온다.
        byte[] compressed = baos.toByteArray();
        baos.close();

        return compressed;
    }
    public static String decompress(byte[] compressed) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
        // 입력 스트림에 byte[]를 담는다
        GZIPInputStream gis = new GZIPInputStream(bais);
        BufferedReader br = new BufferedReader(new InputStreamReader(gis, "UTF-8"));
        // 문자열을 읽기 위한 BufferedReader 생성
        // gis를 받는 건 BufferedReader를 통해 버퍼를 사용해서 빠르고 편리하게 읽어오기 위해서입니다
        StringBuilder sb = new StringBuilder();
        // Read raw characters so that line breaks are kept as they were.
        char[] buf = new char[4096];
        int n;
        while((n = br.read(buf)) != -1) {
            // Appends each chunk read until read() returns -1 at the end of the stream.
            sb.append(buf, 0, n);
        }
        br.close();
        gis.close();
        bais.close();
        return sb.toString();
    }
}
