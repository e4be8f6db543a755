/*
 * Tests, on the Robolectric host, the app's stream handling and helper classes against local
 * TestStreamServer instances that answer every request with fixed headers and body. Playlist
 * resolution, content-type mapping, recording to files, ICY metadata reading with the search that
 * follows it, network checks and small utilities are each driven through the app's public static
 * or threaded entry points. Results from worker threads are read only after join(),
 * execute().get() or waitFor(), because they land in shared statics and singletons
 * (MainActivity.StreamContentType, IcyStreamMetadata, StreamStatus) that later assertions reread.
 */
package com.zalrovik.radiotune;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.zalrovik.radiotune.activities.MainActivity;
import com.zalrovik.radiotune.listeners.RecordableListener;
import com.zalrovik.radiotune.network.NetworkUtils;
import com.zalrovik.radiotune.models.RadioStation;
import com.zalrovik.radiotune.tasks.GoogleSearchTask;
import com.zalrovik.radiotune.tasks.RadioStreamTypeTask;
import com.zalrovik.radiotune.tasks.RdsTextReadTask;
import com.zalrovik.radiotune.services.RadioService;
import com.zalrovik.radiotune.utilities.AnalyticsLogger;
import com.zalrovik.radiotune.utilities.IcyStreamMetadata;
import com.zalrovik.radiotune.utilities.RadioTuneUtilities;
import com.zalrovik.radiotune.utilities.RdsReadStatus;
import com.zalrovik.radiotune.utilities.SquareImageView;
import com.zalrovik.radiotune.utilities.StreamRecorder;
import com.zalrovik.radiotune.utilities.StreamStatus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StreamAndUtilitiesTest {

    /**
     * Only the status line; TestStreamServer adds the blank line that ends the headers, so a test
     * appends its own header lines after this one.
     */
    private static final String OK = "HTTP/1.0 200 OK\r\n";

    /**
     * A fresh folder for each test, removed afterwards, so the file-exists case below starts from
     * an empty folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static TestStreamServer serve(String head, String body) throws Exception {
        // ISO-8859-1 turns each char from 0 to 255 into exactly one byte, so the raw metadata
        // length byte and NUL padding in the ICY bodies arrive unchanged.
        return new TestStreamServer(head, body.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void parseUrlResolvesPlaylistsAndPassesStreamsThrough() throws Exception {
        try (TestStreamServer m3u = serve(OK, "#EXTM3U\n#EXTINF:-1,Jazz\nhttp://127.0.0.1:9/jazz\n");
             TestStreamServer pls = serve(OK, "[playlist]\nNumberOfEntries=1\nFile1=http://127.0.0.1:9/rock\n");
             TestStreamServer query = serve(OK, "[playlist]\nFile1=http://127.0.0.1:9/stream.mp3?sid=2&bitrate=128\n")) {
            // The m3u body's #EXTM3U and #EXTINF lines are expected to be skipped, giving the
            // first URL line.
            assertEquals("http://127.0.0.1:9/jazz", RadioService.parseURL(m3u.url("/list.m3u")));
            assertEquals("http://127.0.0.1:9/rock", RadioService.parseURL(pls.url("/list.pls")));
            // Checks that the query string, with its ? and &, survives the pls File1= line intact.
            assertEquals("http://127.0.0.1:9/stream.mp3?sid=2&bitrate=128", RadioService.parseURL(query.url("/list.pls")));
            assertEquals("http://127.0.0.1:9/live", RadioService.parseURL("http://127.0.0.1:9/live"));
        }
    }

    @Test
    public void getStreamTypeMapsContentTypesAndFailsWithoutAServer() throws Exception {
        String[] types = {"audio/mpeg", "audio/mp3", "audio/aacp", "application/ogg", "audio/flac"};
        int[] expected = {0, 0, 1, 2, 3};
        for (int i = 0; i < types.length; i++) {
            try (TestStreamServer server = serve(OK + "Content-Type: " + types[i] + "\r\n", "")) {
                // The first argument labels the failing content type. Both audio/mpeg and
                // audio/mp3 map to 0.
                assertEquals(types[i], expected[i], StreamRecorder.getStreamType(server.url("/live")));
                RadioStreamTypeTask task = new RadioStreamTypeTask(server.url("/live"));
                task.start();
                // The task writes the static MainActivity.StreamContentType; join() makes the
                // write visible before the check.
                task.join();
                assertEquals(expected[i], MainActivity.StreamContentType);
            }
        }
        // Nothing listens on port 1, so the connection fails and -1 comes back.
        assertEquals(-1, StreamRecorder.getStreamType("http://127.0.0.1:1/live"));
    }

    @Test
    public void recorderWritesTheStreamAndReportsProblems() throws Exception {
        File folder = tmp.newFolder();
        final List<String> problems = new ArrayList<String>();
        RecordableListener listener = (id, message) -> problems.add(id + ":" + message);
        try (TestStreamServer server = serve(OK + "Content-Type: audio/aac\r\n", "aac-bytes")) {
            StreamRecorder recorder = new StreamRecorder(false, "My Show!", folder.getPath(), server.url("/live"), false);
            recorder.setCustomEventListener(listener);
            recorder.run();
            // "My Show!" loses its space and "!" and gets the .aac extension from the audio/aac
            // Content-Type.
            File file = new File(folder, "MyShow.aac");
            assertArrayEquals("aac-bytes".getBytes(), Files.readAllBytes(file.toPath()));
            assertTrue(problems.isEmpty());

            // Same name and folder, so the file made above already exists; the listener should get
            // id 4 with that file's absolute path.
            StreamRecorder again = new StreamRecorder(false, "My Show!", folder.getPath(), server.url("/live"), false);
            again.setCustomEventListener(listener);
            again.run();
            assertEquals("4:" + file.getAbsolutePath(), problems.get(0));

            // The first argument true gives a generated name, "Jazz FM" without its space plus an
            // underscore and digits. No listener is set, so problems keeps one entry.
            StreamRecorder generated = new StreamRecorder(true, "Jazz FM", folder.getPath(), server.url("/live"), false);
            generated.run();
            assertEquals(1, folder.list((dir, name) -> name.matches("JazzFM_[0-9_]+\\.aac")).length);
        }
        StreamRecorder malformed = new StreamRecorder(false, "x", folder.getPath(), "not a url", false);
        malformed.setCustomEventListener(listener);
        malformed.run();
        // An unparseable URL reports id 1 with an empty message, the second entry.
        assertEquals("1:", problems.get(1));

        // a second recorder, made or stopped while the first records, leaves the first recording
        try (TestStreamServer live = new TestStreamServer(OK + "Content-Type: audio/mpeg\r\n", "live".getBytes(), TestStreamServer.HOLD)) {
            StreamRecorder first = new StreamRecorder(false, "First", folder.getPath(), live.url("/live"), false);
            first.start();
            // Waits until all four body bytes are on disk, proving the recording is under way.
            TestStreamServer.waitFor(() -> new File(folder, "First.mp3").length() == 4);
            // A recorder that never started is stopped; the next assertion fails if that stop
            // reaches state shared with the first.
            new StreamRecorder(false, "Second", folder.getPath(), live.url("/live"), false).stopRecording();
            assertTrue(first.isRecording());
            // Stops the first recording before the server closes at the end of the try block.
            first.stopRecording();
        }
        // a read error ends the recording and says so
        try (TestStreamServer broken = new TestStreamServer(OK + "Content-Type: audio/mpeg\r\n", "cut".getBytes(), TestStreamServer.RESET)) {
            StreamRecorder cut = new StreamRecorder(false, "Cut", folder.getPath(), broken.url("/live"), false);
            cut.setCustomEventListener(listener);
            cut.run();
            // The read error is the third entry, id 3 with an empty message; afterwards the
            // recorder is no longer recording but counts as having run.
            assertEquals("3:", problems.get(2));
            assertFalse(cut.isRecording());
            assertTrue(cut.hasRun());
        }

        // CleanFilename prefixes "RadioTune__", drops spaces and "!", and keeps the extension's
        // dot: "9 to 5!.mp3" gives "RadioTune__9to5.mp3".
        assertEquals("RadioTune__9to5.mp3", StreamRecorder.CleanFilename("9 to 5!.mp3"));
        // With every character dropped only the prefix remains.
        assertEquals("RadioTune__", StreamRecorder.CleanFilename("@@"));
        assertTrue(StreamRecorder.Autogeneratefilename("7 Days").matches("RadioTune__7Days_[0-9_]+"));
    }

    /** Reads the station's stream metadata the way the app does, on an RdsTextReadTask, and waits for it. */
    private static void readRds(MainActivity activity, String url) throws InterruptedException {
        // Only the URL is set on the station the task gets.
        RadioStation station = new RadioStation();
        station.setRadiourl(url);
        RdsTextReadTask task = new RdsTextReadTask(activity, station);
        task.start();
        task.join();
    }

    @Test
    public void rdsTextReadsArtistAndTitleAndSearchesForThem() throws Exception {
        // 16 audio bytes, then length byte 2, meaning 2 × 16 = 32 metadata bytes under ICY
        // framing. The 29-character StreamTitle text is padded with NULs to 32, then 16 more audio
        // bytes follow: 16 + 1 + 32 + 16 = 65.
        StringBuilder body = new StringBuilder("0123456789abcdef").append((char) 2).append("StreamTitle='Artist - Title';");
        while (body.length() < 16 + 1 + 32 + 16) body.append('\0');
        // setup() runs the activity through creation and resume, so it can serve as the task's
        // context and record started activities.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second body puts a full 2048-byte block before the metadata. "StreamTitle='Nirvana -
        // Lithium';" is exactly 32 bytes, so length byte 2 needs no padding.
        try (TestStreamServer icy = serve(OK + "icy-metaint: 16\r\n", body.toString());
             TestStreamServer full = serve(OK + "icy-metaint: 2048\r\n",
                     new String(new char[2048]).replace('\0', 'a') + (char) 2 + "StreamTitle='Nirvana - Lithium';");
             TestStreamServer plain = serve(OK + "Content-Type: audio/mpeg\r\n", "no metadata here")) {
            readRds(activity, icy.url("/live"));
            // One shared instance, kept here and rechecked after each later read, since every read
            // updates it in place.
            IcyStreamMetadata icyMeta = IcyStreamMetadata.getInstance();
            assertEquals("Artist", icyMeta.getArtist());
            assertEquals("Title", icyMeta.getTitle());
            assertEquals(RdsReadStatus.READ, StreamStatus.getInstance().getRDSTextReadStatus());

            // get() blocks until the task finishes, at most 10 seconds, so the started intent is
            // already recorded.
            new GoogleSearchTask(activity, icy.url("/live")).execute().get(10, TimeUnit.SECONDS);
            Intent search = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, search.getAction());
            // The " - " between artist and title is expected to become a single space in the q
            // parameter.
            assertEquals("Artist Title", search.getData().getQueryParameter("q"));

            readRds(activity, full.url("/live"));
            assertEquals("Nirvana", icyMeta.getArtist());
            assertEquals("Lithium", icyMeta.getTitle());

            // Without an icy-metaint header, artist and title are expected empty while the read
            // still counts as READ.
            readRds(activity, plain.url("/live"));
            assertEquals("", icyMeta.getArtist());
            assertEquals("", icyMeta.getTitle());
            assertEquals(RdsReadStatus.READ, StreamStatus.getInstance().getRDSTextReadStatus());
            // a stream with no metadata interval is let go
            try (TestStreamServer held = new TestStreamServer(OK, "no metadata\r\n\r\n".getBytes(), TestStreamServer.HOLD)) {
                readRds(activity, held.url("/live"));
                // The server holds its side open, so the count reaches zero only if the task
                // closes the connection; waitFor gives up after about 1000 × 10 ms.
                TestStreamServer.waitFor(() -> held.openConnections() == 0);
            }
            new GoogleSearchTask(activity, plain.url("/live")).execute().get(10, TimeUnit.SECONDS);
            // With no artist or title read, the search starts no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void networkUtilsFetchesBodiesAndAnswersFromTheHost() throws Exception {
        try (TestStreamServer ok = serve(OK, "{\"stations\":[]}");
             TestStreamServer missing = serve("HTTP/1.0 404 Not Found\r\n", "gone")) {
            assertEquals("{\"stations\":[]}", NetworkUtils.getJSONString(ok.url("/list")));
            // A 404 answer gives null instead of the body.
            assertNull(NetworkUtils.getJSONString(missing.url("/list")));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric's default connectivity reports an active network.
        assertTrue(NetworkUtils.isNetworkAvailable(activity));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every known network type DISCONNECTED through the shadow, so no connected network
        // remains.
        for (NetworkInfo info : connectivity.getAllNetworkInfo())
            shadowOf(connectivity).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkUtils.isNetworkAvailable(activity));
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, new NetworkUtils(activity).getScreenWidth());
    }

    @Test
    public void utilitiesAnalyticsSquareImageAndCastStart() {
        Application context = RuntimeEnvironment.getApplication();
        assertEquals(RadioTuneUtilities.Jazz, RadioTuneUtilities.getGenreID(R.id.jazz));
        assertEquals(RadioTuneUtilities.Reggaeton, RadioTuneUtilities.getGenreID(R.id.reggaton));
        // An id that is no genre falls back to All_Genres.
        assertEquals(RadioTuneUtilities.All_Genres, RadioTuneUtilities.getGenreID(R.id.list));
        assertEquals("Jazz", RadioTuneUtilities.getGenreName(RadioTuneUtilities.Jazz, context));
        assertEquals("Reggaeton", RadioTuneUtilities.getGenreNameForMap(RadioTuneUtilities.Reggaeton, context));
        // 3723000 ms is 3723 s: 1 h, 2 min, 3 s; false drops the hours field.
        assertEquals("01:02:03", RadioTuneUtilities.convertMillisecondsToTimeFormat(3723000, true));
        assertEquals("02:03", RadioTuneUtilities.convertMillisecondsToTimeFormat(3723000, false));
        assertEquals("audio/aac", RadioTuneUtilities.getContentType(RadioTuneUtilities.AAC));
        assertEquals(".flac", RadioTuneUtilities.getFormatExtensionOfStream(RadioTuneUtilities.FLAC));
        // An unknown type (-1) falls back to ".mp3".
        assertEquals(".mp3", RadioTuneUtilities.getFormatExtensionOfStream(-1));
        // Casting URLs should end in "/;": a missing slash is added with it, an existing slash
        // gets only ";", and a URL already ending in ";" is left alone.
        assertEquals("http://h/live/;", RadioTuneUtilities.adaptRadioStreamURLforCasting("http://h/live"));
        assertEquals("http://h/;", RadioTuneUtilities.adaptRadioStreamURLforCasting("http://h/"));
        assertEquals("http://h/;", RadioTuneUtilities.adaptRadioStreamURLforCasting("http://h/;"));
        assertEquals(context.getString(R.string.ERROR_PROBLEM_FILE_ALREADY_EXISTS_AT_LOCATION_STRING),
                RadioTuneUtilities.getErrorString(RadioTuneUtilities.ERROR_PROBLEM_FILE_ALREADY_EXISTS_AT_LOCATION, context));
        // An unknown error code (99) gives the generic unknown-error string.
        assertEquals(context.getString(R.string.ERROR_UNKNOWN_STRING), RadioTuneUtilities.getErrorString(99, context));

        // Clearing the log first makes indices 0 and 1 the two events logged next, in call order.
        ShadowLog.clear();
        AnalyticsLogger.log_analytics_setalarm(context);
        AnalyticsLogger.log_analytics_chromecast_nightmode(context, false);
        assertEquals("SET_ALARM_ACTIVITY: " + context.getString(R.string.analytics_setalarm), ShadowLog.getLogsForTag("Analytics").get(0).msg);
        assertEquals("CHROMECAST_NIGHTMODE: " + context.getString(R.string.analytics_nightmode_off), ShadowLog.getLogsForTag("Analytics").get(1).msg);

        SquareImageView image = new SquareImageView(context);
        // Exactly 120 wide and 40 high; the view is expected to set its height from its width,
        // giving 120.
        image.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        assertEquals(120, image.getMeasuredHeight());

        assertEquals(context, VideoCastManager.context);
        assertEquals(context.getString(R.string.chromecast_app_id), VideoCastManager.config.appId);
    }
}
