/*
 * Calls one SOAP web-service operation through ksoap2 and delivers the reply as a single string to
 * a listener. Callers chain the setters on an instance from init (method name, action, parameters,
 * headers, listener) and then call execute. DownloadTask runs getInformation on a worker thread,
 * which stores the reply in result or the exception text in error, and onPostExecute reports on
 * the main thread. The URL comes from the cbb.service.url system property, with a built-in
 * fallback.
 */
package com.nornetro.chaobiaobang.tool;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebRequest {
    private String SOAP_ACTION = "";
    private String NAMESPACE = "http://webService.cbb.com/";
    private String METHOD_NAME = "";
    private String URL = System.getProperty("cbb.service.url", "http://service.example:9901/cbb/webservice/webservice?wsdl");
    WebRequest request = null;
    Context context = null;
    SoapObject result;
    String error;
    PostExecuteListener postExecute;
    Map<String, Object> queryParamsMap, headParamsMap;
    public WebRequest(Context context){
        this.context = context;
    }
    public static WebRequest init(Context context){
        return new WebRequest(context);
    }
    public String getSOAP_ACTION() {
        return SOAP_ACTION;
    }

    public WebRequest setSOAP_ACTION(String SOAP_ACTION) {
        this.SOAP_ACTION = SOAP_ACTION;
        return this ;
    }

    public String getNAMESPACE() {
        return NAMESPACE;
    }

    public WebRequest setNAMESPACE(String NAMESPACE) {
        this.NAMESPACE = NAMESPACE;
        return this ;
    }

    public String getMETHOD_NAME() {
        return METHOD_NAME;
    }

    public WebRequest setMETHOD_NAME(String METHOD_NAME) {
        this.METHOD_NAME = METHOD_NAME;
        return this ;
    }

    public String getURL() {
        return URL;
    }

    public WebRequest setURL(String URL) {
        this.URL = URL;
        return this ;
    }
    private SoapObject getInformation(){
        // Each query entry becomes one SOAP property in map iteration order; parameters are logged
        // except for uploadImage.
        SoapObject request=new SoapObject(NAMESPACE,METHOD_NAME);
        if(queryParamsMap!= null && queryParamsMap.size() >0) {
            for (String key: queryParamsMap.keySet()){
                request.addProperty(key,queryParamsMap.get(key));//可以多个参数
            }
            if(!("uploadImage".equals(METHOD_NAME)))
                Log.d("---"+METHOD_NAME+"接口的参数param----||",""+queryParamsMap);
        }

        SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
        envelope.setOutputSoapObject(request);
        envelope.dotNet = false;//设置soapClient的类型，dotNet为true时，表示服务器端为.Net，参数的key基本为大写
        HttpTransportSE ht;
        try {
            ht = new HttpTransportSE(URL);
            if(headParamsMap != null){
                // With a header map, each entry is sent as an HTTP header built by
                // addHeadProperty.
                ht.call(SOAP_ACTION,envelope, addHeadProperty(headParamsMap));//调用web service
            }else{
                ht.call(SOAP_ACTION,envelope);//调用web service
            }
            SoapObject result = (SoapObject)envelope.bodyIn;
            return  result;
        } catch (Exception e) {
            // Any failure, including a reply body that is not a SoapObject, is kept as text in
            // error, and null is returned.
            e.printStackTrace();
            error = e.toString();
            return  null;
        }


    }
    public void execute(){
        new DownloadTask().execute();
    }

    public PostExecuteListener getPostExecute() {
        return postExecute;
    }

    public WebRequest setPostExecuteListener(PostExecuteListener postExecute) {
        this.postExecute = postExecute;
        return  this;
    }

    public Map<String, Object> getQueryParamsMap() {
        return queryParamsMap;
    }

    public WebRequest setQueryParamsMap(Map<String, Object> paramsMap) {
        this.queryParamsMap = paramsMap;
        return  this;
    }

    public Map<String, Object> getHeadParamsMap() {
        return headParamsMap;
    }

    public WebRequest setHeadParamsMap(Map<String, Object> headParamsMap) {
        this.headParamsMap = headParamsMap;
        return  this;
    }

    class DownloadTask extends AsyncTask<Void, Integer,Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // The Boolean return is unused; results pass through the result and error fields.
            result = getInformation();
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // error takes priority: onError is called and getResult is not.
            if(error!=null && postExecute!=null){
                postExecute.onError(error);
                return;
            }
            // Property values are joined with no separator, so "12" and "ab" give "12ab"; a null
            // result gives "".
            int count=0;
            String value="";
            StringBuilder builder = new StringBuilder();
            if (result != null) {
                count=result.getPropertyCount() ;
                for (int i=0;i<count ;i++ ){
                    value = String.valueOf(result.getProperty(i));
                    builder.append(value);
                }
            }
            if(postExecute!= null){
                postExecute.getResult(builder.toString());
            }
        }
    }

    /**
     * 添加请求Head头部属性
     * @param headParams
     * @return
     */
    public ArrayList<HeaderProperty> addHeadProperty(Map<String, Object> headParams){
        // A null or empty map gives an empty list; each value is cast to String, so a non-String
        // value throws ClassCastException, which getInformation records in error.
        ArrayList<HeaderProperty> headerPropertyArrayList = new ArrayList<>();
        if(headParams != null && headParams.size() > 0){
            for (String key : headParams.keySet() ){
                HeaderProperty header = new HeaderProperty(key, (String) headParams.get(key));
                headerPropertyArrayList.add(header);
            }
        }
        return  headerPropertyArrayList;
    }

    public interface PostExecuteListener{
        public void getResult(String object);
        public void  onError(String object);
    }
}
