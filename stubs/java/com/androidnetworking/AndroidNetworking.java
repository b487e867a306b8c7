// Stand-in for Fast Android Networking (com.androidnetworking): AndroidNetworking, the entry point
// that starts a POST or GET request builder; the request itself is sent by OkHttp.
package com.androidnetworking;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url);
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url);
    }
}
