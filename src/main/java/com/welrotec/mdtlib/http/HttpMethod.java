package com.welrotec.mdtlib.http;

import com.welrotec.mdtlib.pair.Pair;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public enum HttpMethod {
    GET {
        @Override
        HttpRequestBase createHttpRequest(HttpRequestDescription description) throws IOException, ClientProtocolException {
            return newGetHttpRequest(description.url(), description.parameters());
        }
    },

    POST {
        @Override
        HttpRequestBase createHttpRequest(HttpRequestDescription description) throws IOException, ClientProtocolException {
            return newPostHttpRequest(description.url(), description.parameters());
        }
    };

    abstract HttpRequestBase createHttpRequest(HttpRequestDescription description) throws IOException, ClientProtocolException;

    static HttpRequestBase newGetHttpRequest(String url, List<Pair<String, String>> parameters)
        throws ClientProtocolException, IOException {

        url = formatUrl(url, parameters);
        return new HttpGet(url);
    }

    static HttpRequestBase newPostHttpRequest(String url, List<Pair<String, String>> parameters) {

        HttpRequestBase toReturn = new HttpPost(url);
        List<NameValuePair> list = new ArrayList<>(parameters.size());
        for (Pair<String, String> p : parameters) {
            list.add(new BasicNameValuePair(p.first, p.second));
        }
        try {
            ((HttpPost) toReturn).setEntity(new UrlEncodedFormEntity(list, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            try {
                ((HttpPost) toReturn).setEntity(new UrlEncodedFormEntity(list));
            } catch (UnsupportedEncodingException e1) {
                throw new RuntimeException("Panic: can't put encoded entity");
            }
        }
        return toReturn;
    }

    private static String formatUrl(String url, List<Pair<String, String>> parameters) {

        StringBuilder toReturn = new StringBuilder(url);
        int size = (parameters != null) ? parameters.size() : 0;
        for (int i = 0; i < size; i++) {
            if (i == 0)
                toReturn.append("?");
            String key = encode(parameters.get(i).first);
            String value = encode(parameters.get(i).second);
            toReturn.append(key).append("=").append(value);
            if (i != size - 1)
                toReturn.append("&");
        }
        return toReturn.toString();
    }

    private static String encode(String raw) {
        String encoded = null;
        try {
            encoded = URLEncoder.encode(raw, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Url encoder doesn't support utf-8");
        }
        return encoded;
    }

}
