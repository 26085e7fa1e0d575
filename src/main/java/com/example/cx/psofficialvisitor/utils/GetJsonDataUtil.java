/*
 * Reads a text file from the app's assets into one string, typically JSON for later parsing.
 */
package com.example.cx.psofficialvisitor.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {

    /*读取assets中的json文件内容*/
    public  String getJson(Context context, String fileName) {
        /*声明一个StringBuilder对象，用来存放读取的内容*/
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获得assets资源管理器
            AssetManager assetManager = context.getAssets();
            //使用IO流读取json文件内容
            BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(
                    assetManager.open(fileName)));
            /*声明String对象，用来临时存放每行的数据*/
            String line;
            /*循环将读取的数据给StringBuilder对象*/
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line breaks, so lines are joined without separators. This is
                // harmless for JSON, where newlines are only whitespace.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On failure, whatever was read so far is returned, which may be an empty string.
            e.printStackTrace();
        }
        /*返回读取的数据转换的字符串对象*/
        return stringBuilder.toString();
    }

}
