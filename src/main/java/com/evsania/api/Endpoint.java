package com.evsania.api;

final public class Endpoint {

    private final String _host;
    private final int _port;
    private final String _script;

    public Endpoint(String host, int port, String script) {
        this._host = host;
        this._port = port;
        this._script = script;
    }

    public String host() {
        return _host;
    }

    public int port() {
        return _port;
    }

    public String script() {
        return _script;
    }

    public String url() {
        return withHttpIfNeeded(host() + ":" + port() + '/' + script());
    }

    private static String withHttpIfNeeded(String url) {
        String urlLower = url.toLowerCase();
        if (!urlLower.startsWith("http://") && !urlLower.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    @Override
    public String toString() {
        return "Endpoint{" +
                "_host = " + _host +
                ", _port = " + _port +
                ", _script = " + _script +
                '}';
    }
}
