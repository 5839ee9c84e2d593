/*
 * Runs an HTTP GET or POST off the main thread and hands the first line of the response back to a
 * listener on the main thread. start makes a fresh AsyncTask per call: onPreExecute may show a
 * loading dialog, doInBackground picks getRequst or postRequst by the method string, and
 * onPostExecute closes the dialog and calls GridListener.response with the result and the caller's
 * TAG. The TAG lets one listener tell several requests apart. The static request methods block,
 * and Android rejects network calls on the main thread.
 */
package com.nornetro.chaobiaobang.tool;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornetro.chaobiaobang.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 *网络请求
 *
 */

public class PublicNetworkTask {
    public Context context = null;
    PublicNetworkTask.GridListener listener = null ;

    public PublicNetworkTask(Context context, PublicNetworkTask.GridListener listener){
        this.context = context;
        this.listener = listener;
    }
    /**
     * 请求接口
     * @param requstMs 接口地址
     * @param gvParams 请求参数
     * @param requstType 请求方式
     * @param TAG
     * @param prossString
     */
    public void start(String requstMs, Object gvParams, String requstType, String TAG, String prossString){
        // An AsyncTask instance can run only once, so each call builds its own, carrying its own
        // method, TAG and dialog text.
        PublicNetworkTask.GridNetworkTask gridNetworkTask = new PublicNetworkTask.GridNetworkTask(requstType,TAG,prossString);
        // params[0] is the address and params[1] the parameter text; gvParams must be a String or
        // null, because doInBackground casts it.
        gridNetworkTask.execute(requstMs, gvParams);
    }

    /**
     * 网络异步请求
     */
    private class GridNetworkTask extends AsyncTask<Object, Object, Object> {
        public String TAG ="";
        public String prossString ="";
        public String requstType ="";
        Dialog prossDialog = null;
        public GridNetworkTask(String requstType, String TAG, String prossString){
            this.TAG =TAG;
            this.prossString = prossString;
            this.requstType = requstType;
        }
        /**
         * An empty message shows no dialog, and prossDialog stays null so every dismiss check
         * skips it. Otherwise the custom layout is inflated, its image starts the loading
         * animation, and the dialog cannot be closed by Back or an outside touch, only by
         * onPostExecute or onCancelled.
         */
        public  void createLoadingDialog(Context context, String msg) {
            if (msg.equals(""))
                return;
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.progress_diaolog_cyber_lei, null);
            LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
            ImageView spaceshipImage = (ImageView)v.findViewById(R.id.img);
            TextView tipTextView = (TextView)v.findViewById(R.id.tipTextView);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
            spaceshipImage.startAnimation(hyperspaceJumpAnimation);
            tipTextView.setText(msg);
            prossDialog = new Dialog(context, R.style.loading_dialog);
            prossDialog.setCancelable(false);
            prossDialog.setCanceledOnTouchOutside(false);
            prossDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            prossDialog.show();
        }
        public void dismissLoadingDialog() {
            if(prossDialog!=null) {
                if (prossDialog.isShowing()) {
                    prossDialog.dismiss();
                    prossDialog = null;
                }
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            Object result = null;
            // Concatenating with "" turns the address into text; a null address becomes "null",
            // which fails as a malformed URL and yields "".
            String requstMs = params[0] + "" ;
            String gvParams = (String) params[1];
            try {
                // Only the exact text "GET" selects GET; any other value, such as "get", is sent
                // as POST.
                if(requstType.equals("GET")){
                    result = PublicNetworkTask.getRequst(requstMs, gvParams);
                }else{
                    result = postRequst(requstMs, gvParams);
                }
            }catch (Exception e){
                // Only exceptions escaping the request methods reach here, such as a null
                // parameter in postRequst; result then stays null.
                e.printStackTrace();
            }
            return   result;
        }

        @Override
        protected void onPreExecute() {
            createLoadingDialog(context, prossString);

        }

        @Override
        protected void onPostExecute(Object obj) {
            // The listener gets null, "" (non-200 status or I/O error) or the first response line,
            // together with the TAG given to start.
            if(listener != null) {
                if(prossDialog!=null) {
                    if (prossDialog.isShowing()) {
                        prossDialog.dismiss();
                        prossDialog = null;
                    }
                }
                listener.response(obj, TAG);
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {

        }

        /**
         * Runs instead of onPostExecute when the task is cancelled: the dialog is closed and the
         * listener is not called.
         */
        @Override
        protected void onCancelled() {
            if(prossDialog!=null) {
                if (prossDialog.isShowing()) {
                    prossDialog.dismiss();
                    prossDialog = null;
                }
            }
        }
    }

    /**
     * 网络请求返回监听
     */
    public interface GridListener{

        /**
         * Called on the main thread from onPostExecute.
         */
        public void response(Object obj, String TAG);
    }
    /**
     * 向指定的路径发起post请求
     * @param
     * @param
     * @return 代表远程资源的响应结果
     */
    public static String postRequst(String path, String param){
        // Sends param as a form-encoded body and returns the first line of a 200 response; any
        // other status, a MalformedURLException or an IOException leaves "".
        System.out.println(">>>>>>>>>>>>>>请求方式：" + "post");
        System.out.println(">>>>>>>>>>>>>>请求地址：" + path);
        System.out.println(">>>>>>>>>>>>>>请求参数：" + param);
        String result="";
        try {
            URL url=new URL(path);
            HttpURLConnection conn=(HttpURLConnection)url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            // Waits up to 60 s to connect and 40 s for data; a timeout is an IOException and
            // yields "".
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(40000);

            conn.addRequestProperty("Connection", "Keep-Alive");//设置相应的属性
            conn.addRequestProperty("Charset", "UTF-8");//设置相应的属性
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // getBytes() uses the default charset, as PrintWriter does, so the declared length
            // matches the bytes written.
            conn.addRequestProperty("Content-Length", String.valueOf(param.getBytes().length));
            conn.connect();
            // The body is written and closed before getResponseCode, which completes the request
            // and reads the status.
            PrintWriter writer=new PrintWriter(conn.getOutputStream());
            writer.print(param);
            writer.flush();
            writer.close();
            int responseCode=conn.getResponseCode();
            Log.e("responseCode----","responseCode:"+responseCode);
            if(responseCode==HttpURLConnection.HTTP_OK){
                InputStream is=conn.getInputStream();
                BufferedReader reader=new BufferedReader(new InputStreamReader(is));
                //只读取第一行作为结果
                String res=reader.readLine();
                // readLine returns null for an empty body, so the result can also be null.
                result=res;
                is.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 向指定的路径发起get请求
     * @param
     * @param
     * @return 代表远程资源的响应结果
     */
    public static String getRequst(String path, String param){
        // param is appended to path unchanged, so it must carry its own "?" and "&" and escaping;
        // for example ".../list" plus "?id=3" requests ".../list?id=3". Result rules match
        // postRequst, with both timeouts at 60 s.
        System.out.println(">>>>>>>>>>>>>>请求方式：" + "get");
        System.out.println(">>>>>>>>>>>>>>请求地址：" + path);
        System.out.println(">>>>>>>>>>>>>>请求参数：" + param);
        System.out.println(">>>>>>>>>>>>>>url：" + path+param);
        String result="";
        try {
            URL url=new URL(path+param);
            HttpURLConnection conn=(HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.connect();
            int responseCode=conn.getResponseCode();
            Log.e("responseCode----","responseCode:"+responseCode);
            if(responseCode==HttpURLConnection.HTTP_OK){
                InputStream is=conn.getInputStream();
                BufferedReader reader=new BufferedReader(new InputStreamReader(is));
                //只读取第一行作为结果
                String res=reader.readLine();
                result=res;
                is.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * 从输入流中读取全部内容并以字符串返回。
     * @param is
     * @return
     */
    private static String readInputStreamToString(InputStream is) {
        // Copies the stream in 1024-byte chunks until read returns -1, closes it and decodes the
        // bytes with the default charset; an IOException returns the fixed failure text instead of
        // partial data.
        try {
            ByteArrayOutputStream baos=new ByteArrayOutputStream();
            byte[] buffer=new byte[1024];
            int len=-1;
            while((len=is.read(buffer))!=-1){
                baos.write(buffer, 0, len);
            }
            is.close();
            baos.close();
            byte[] result=baos.toByteArray();
            String temp=new String(result);
            return temp;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "获取数据失败";
    }

}
