package com.welrotec.mdtlib.http;

import com.welrotec.mdtlib.pair.Pair;

import java.util.ArrayList;
import java.util.List;

public class HttpRequestDescription {

    private List<Pair<String, String> > _parameters;
    private HttpMethod _method;
    private String _url;

    public HttpRequestDescription(HttpMethod method, String url){

        _parameters = new ArrayList<>();
        _method = method;
        _url = url;

        if (_url == null)
            throw new IllegalArgumentException("url can not be null.");
        if (_method == null)
            throw new IllegalArgumentException("method can not be null.");
    }

    public List<Pair<String, String>> parameters() {
        return new ArrayList<>(_parameters);
    }

    public void add(String name, String value) {
        _parameters.add(Pair.create(name, value));
    }

    public void add(String name, long value) {
        _parameters.add(Pair.create(name, Long.toString(value)));
    }

    public void addNonZero(String name, long value) {
        if (value != 0)
            add(name, value);
    }

    public HttpMethod method() {
        return _method;
    }

    public String url() {
        return _url;
    }

    @Override
    public String toString() {
        return "(Request: method: " + method() + ", url: \"" + url() + "\", parameters: " + _parameters + ")";
    }

}
