package com.zalrovik.radiotune.utilities;

//Connection Type used
public enum ConnectionType {
    HTTPURLCONNECTION, SOCKET
}
