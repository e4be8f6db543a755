/*
 * Resolves a radio station URL into a playable stream URL. parseURL dispatches on the file
 * extension: .m3u and .pls playlists are downloaded and scanned line by line for the first stream
 * entry, and any other URL is passed through. Network and parse failures are printed or swallowed
 * and yield null.
 */
package com.zalrovik.radiotune.services;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resolves .m3u and .pls playlist URLs to the stream URL they contain.
 */
public class RadioService {

    /**
     * Downloads the playlist and returns the first line containing "http", trimmed of nothing. It
     * returns null when no such line exists or on any I/O error. This does network I/O, so it
     * blocks the calling thread.
     */
    public static String parseM3U(String url) {
        URL urlConnection;
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;
        StringBuffer buffer = null;
        String line;

        try {
            urlConnection = new URL(url);
            connection = (HttpURLConnection) urlConnection.openConnection();
            is = connection.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            buffer = new StringBuffer();

            while ((line = br.readLine()) != null) {
                // Any line mentioning "http" counts, so comment lines such as "#EXTINF" are
                // skipped only when they lack that text.
                if (line.contains("http")) {
                    connection.disconnect();
                    br.close();
                    is.close();
                    return line;
                } else {
                    buffer.append(line);
                }


            }

            connection.disconnect();
            br.close();
            is.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }

        return null;
    }

    /**
     * Returns the value of the first line whose key contains "file1", in any case, or null if none
     * is found or reading fails.
     */
    public static String parsePLS(String url) {
        URL urlConnection;
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader br = null;
        StringBuffer buffer = null;
        String line;

        try {
            urlConnection = new URL(url);
            connection = (HttpURLConnection) urlConnection.openConnection();
            is = connection.getInputStream();
            br = new BufferedReader(new InputStreamReader(is));
            buffer = new StringBuffer();

            while ((line = br.readLine()) != null) {

                if (line.toLowerCase().contains("file1")) {
                    String[] url_split = line.split("=", 2);
                    String url_return = url_split[1];

                    connection.disconnect();
                    br.close();
                    is.close();

                    return url_return;

                } else {
                    buffer.append(line);
                }
            }

            connection.disconnect();
            br.close();
            is.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }

        return null;
    }

    /**
     * Parses m3u or pls formats; any other URL is returned unchanged.
     *
     * @param url playlist or stream URL
     * @return the resolved stream URL, or null if a playlist could not be resolved
     */
    public static String parseURL(String url) {
        String new_url = url;
        // The suffix match is case-sensitive and exact, so a ".M3U" suffix or a trailing query
        // string makes the URL pass through unchanged.
        if (url.endsWith(".m3u")) {
            new_url = parseM3U(url);
        } else if (url.endsWith(".pls")) {
            new_url = parsePLS(url);
        }
        return new_url;
    }
}
