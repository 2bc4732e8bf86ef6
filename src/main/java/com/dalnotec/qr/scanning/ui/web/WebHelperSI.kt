/*
 * Opens WAActivitySI3 by packing the URL, title and type into intent extras under the keys the
 * activity reads back. It also defines a page-load callback interface and an empty default
 * implementation of it.
 */
package com.dalnotec.qr.scanning.ui.web

import android.content.Context
import android.content.Intent

object WebHelperSI {

    const val ARG_URL="url"
    const val ARG_TITLE="title"
    const val ARG_TYPE="type"
    const val VIP_URL="https://app.example/yql?version=0.3"
    /**
     * type defaults to 0, which makes the activity fetch agreement config before loading. context
     * must not be null.
     */
    fun showWeb1(context: Context?, url:String?, title:String?,type:Int=0){
        val intent = Intent()
        intent.putExtra(ARG_URL,url)
        intent.putExtra(ARG_TITLE,title)
        intent.putExtra(ARG_TYPE,type)
        intent.setClass(context!!,WAActivitySI3::class.java)
        context.startActivity(intent)
    }
    /**
     * 对于外部调用网页
     */
    interface WebLoadCallBack{
        //网页加载完成
        fun loadComplete(url: String?)

        //网页加载前
        fun loadBefore(url: String?)

        //网页加载出错
        fun loadError(url: String?)
    }

    /**
     * Every method is empty, so callers can override only the events they need.
     */
    class SimpleWebLoadCallBack : WebLoadCallBack {
        override fun loadComplete(url: String?) {
        }

        override fun loadBefore(url: String?) {
        }

        override fun loadError(url: String?) {
        }
    }
}
