// Stand-in for Fast Android Networking (com.androidnetworking.common.Priority): the request
// priority the app passes to setPriority.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
