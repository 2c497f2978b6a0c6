package com.cybebex.bixinshop.utils

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

class AssetsJsonFileUtils {
    fun getCityJsonFile(context: Context, fileName: String): String {
        val stringBuilder = StringBuilder()
        val assetManager = context.assets
        // open throws IOException when fileName is not present in assets.
        val bf = BufferedReader(InputStreamReader(
                assetManager.open(fileName)))
        // readLine drops line terminators, so the returned text has every line joined with no
        // newlines.
        // use closes the reader and its asset stream, also when a read throws.
        bf.use {
            var string: String? = bf.readLine()
            while (string != null) {
                stringBuilder.append(string)
                string = bf.readLine()
            }
        }
        return stringBuilder.toString()
    }
}
