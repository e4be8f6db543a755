/*
 * Fetches the now-playing title from a Shoutcast-style stream and splits it into artist and song.
 * run() sets the shared StreamStatus read state to AWAITING, then asks the URL given to
 * setStreamUrl for interleaved metadata. It finds the metadata interval, skips that many audio
 * bytes, reads one metadata block and parses it into key/value pairs. The StreamTitle value is
 * split at its first dash into the fields that getArtist and getTitle return. A read state other
 * than AWAITING stops the header scan early, so a later setStreamUrl, which sets RESET, cuts a
 * pending scan short.
 */
package com.zalrovik.radiotune.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcyStreamMetadata {
    /**
     * Both result fields are cleared when run starts and trimmed when it ends, and stay empty when
     * no title was found.
     */
    private String artistname = "";
    private String songtitle = "";
    /**
     * An empty or malformed value makes run leave both results empty and still set READ.
     */
    private String streamUrl = "";

    private static IcyStreamMetadata icyStreamMeta = null;

    //There Can Be Only One!!!
    public static IcyStreamMetadata getInstance() {
        // Created on the first call and shared by every caller after it.
        if (icyStreamMeta == null)
            icyStreamMeta = new IcyStreamMetadata();
        return icyStreamMeta;
    }

    /**
     * Only parts that are entirely key='value' are kept, so "StreamTitle='A - B';StreamUrl='';"
     * gives StreamTitle "A - B" and StreamUrl "". A value that holds an apostrophe or a semicolon
     * is dropped, and a repeated key keeps its last value.
     */
    public static Map<String, String> parseMetadata(String metaString) {
        final Map<String, String> metaData = new HashMap<String, String>();

        // Parse stream meta data
        String[] metaParts = metaString.split(";");
        Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'([^\\']*)\\'$");
        for (int i = 0; i < metaParts.length; i++) {
            Matcher m = p.matcher(metaParts[i]);
            if (m.find()) {
                metaData.put(m.group(1), m.group(2));
            }
        }
        return metaData;
    }

    private Map<String, String> retreiveMetadata(URL streamUrl) throws IOException {
        URLConnection con = streamUrl.openConnection();
        // Asks the server to put metadata blocks into the audio and to announce their spacing in
        // icy-metaint.
        con.setRequestProperty("Icy-MetaData", "1");
        con.setRequestProperty("Connection", "close");
        con.setRequestProperty("Accept", null);
        con.connect();
       final Map<String, List<String>> headers = con.getHeaderFields();
        final InputStream inputStream = con.getInputStream();
        try {
            final int metaDataOffset;

            // Get the Shoutcast metadata
            // Check if metadata is present or not
            if (headers.containsKey("icy-metaint")) {
                // Headers are set resonse interval to metadata interval in bytes
                metaDataOffset = Integer.parseInt(headers.get("icy-metaint").get(0));
            } else {
                // No meta interval headers sent, read the body and see if we find the interval there
                final StringBuilder builder = new StringBuilder();

                do {
                    int readCharacter = inputStream.read();
                    // Stops at the end of the stream, or once the shared status has left AWAITING,
                    // for example after setStreamUrl has set RESET.
                    if ((readCharacter == -1) || ((StreamStatus.getInstance().getRDSTextReadStatus() != RdsReadStatus.AWAITING))){
                        break;
                    } else {
                        builder.append((char) readCharacter);
                    }
                    if (builder.length() > 5) { //Only look at the last 4 characters
                        // A blank line ends the header block.
                        if (builder.substring(builder.length() - 4, builder.length()).equals("\r\n\r\n")) {
                            break;
                        }
                    }
                } while (true);
               String httpHeader = builder.toString();
                // The entry needs a CRLF before and after it, so it can't be the first line. Group
                // 2 is the rest of that line.
                Matcher m = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n").matcher(httpHeader);
                if (m.find()) {
                    metaDataOffset = Integer.parseInt(m.group(2));
                } else {
                    // With no interval found, the method returns null just below.
                    metaDataOffset = 0;
                }
            }

            // In case no data was sent
            if (metaDataOffset == 0)
                return null;

            // Read metadata
            int b;
            // Counts bytes from the point where the header handling left the stream, starting at
            // 1.
            int count = 0;
            // 255 * 16 is the largest size one length byte can announce. This value only applies
            // until that byte is read.
            int metaDataLength = 4080; // 4080 is the max length
            boolean inData = false;
            StringBuilder metaData = new StringBuilder();
            // Stream position should be either at the beginning or right after headers
            while ((b = inputStream.read()) != -1){
                count++;
                // Length of the metadata
                if (count == metaDataOffset + 1) {
                    // With icy-metaint 16000, byte 16001 is the length byte. A value of 2 means 32
                    // bytes, read at counts 16002 to 16033.
                    metaDataLength = b * 16;
                }
                if ((count > metaDataOffset + 1) && (count <= (metaDataOffset + 1 + metaDataLength))) {
                    inData = true;
                } else {
                    inData = false;
                }
                if (inData) {
                    // Zero bytes pad the block out to a multiple of 16, so they are skipped.
                    if (b != 0) {
                        metaData.append((char)b);
                    }
                }
                // A length byte of 0 ends the loop on that byte, leaving the metadata empty;
                // parseMetadata then returns an empty map.
                if (count >= (metaDataOffset + 1 + metaDataLength)) {
                    break;
                }
            }

            // Set the data
            Map<String, String> parsedMetadata = parseMetadata(metaData.toString());
            inputStream.close();
            return parsedMetadata;
        } finally {
            // closed on every way out, the early ones and a failed read too
            inputStream.close();
        }
    }

    public String getArtist() {
        return artistname;
    }

    public String getTitle() {
        return songtitle;
    }

    public void run() {
        // Must come before the request, because the header scan only keeps going while the status
        // is AWAITING.
        StreamStatus.getInstance().setRDSTextReadStatus(RdsReadStatus.AWAITING);
        songtitle = "";
        artistname = "";
        try {
            URL url = new URL(streamUrl);
            Map<String, String> metadata = null;
            try {
                metadata = retreiveMetadata(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException, a null block or a missing StreamTitle all leave both fields empty.
            if (metadata == null || !metadata.containsKey("StreamTitle")) {
                StreamStatus.getInstance().setRDSTextReadStatus(RdsReadStatus.READ);
                return;
            }
            // For "Artist - Song" the first dash is at index 7, which gives "Artist " and " Song"
            // before the trim. "A - B - C" gives "A" and "B - C".
            String streamtitle = metadata.get("StreamTitle");
            // a title with no dash has no artist part
            artistname = streamtitle.substring(0, Math.max(streamtitle.indexOf("-"), 0));
            songtitle = streamtitle.substring(streamtitle.indexOf("-") + 1);
        } catch (MalformedURLException malformedURLException) {

        } catch (StringIndexOutOfBoundsException index) {

        }
        // This also runs after a malformed URL, where both fields are still empty.
        artistname = artistname.trim();
        songtitle = songtitle.trim();
        StreamStatus.getInstance().setRDSTextReadStatus(RdsReadStatus.READ);
    }

    public void setStreamUrl(String streamUrl) {
        // RESET also stops a header scan already under way. The next run uses the new URL.
        StreamStatus.getInstance().setRDSTextReadStatus(RdsReadStatus.RESET);
        this.streamUrl = streamUrl;
    }
}
