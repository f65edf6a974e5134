/*
 * Tests the downloads page, pager page 1, which shows two lists. One holds finished media files
 * from a folder on storage, and the other holds the unfinished downloads in
 * Downtubepro.progressDownloads. Files are created in a real folder; made records every missing
 * parent and every file so that they are deleted in reverse after each test. Downloads are seeded
 * with DowntubeproTest.enqueue. The tests cover the order of files and opening one, swipe to
 * delete, cancelling progress rows, the completion broadcast, the periodic poll, and that
 * destroying the activity stops both the poll and the receiver.
 */
package com.talnelio.downtubeplus.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.talnelio.downtubeplus.Activities.MainActivity;
import com.talnelio.downtubeplus.Adapters.FragmentAdapter;
import com.talnelio.downtubeplus.Downtubepro;
import com.talnelio.downtubeplus.DowntubeproTest;
import com.talnelio.downtubeplus.R;
import com.talnelio.downtubeplus.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {

    /**
     * The page lists files from this folder; the content URI checked below maps it to the youtube
     * path.
     */
    private static final File FOLDER = new File("/storage/emulated/0/Youtube");
    /**
     * Everything this test created: missing directories from the outermost down, then files in
     * creation order.
     */
    private final List<File> made = new ArrayList<>();
    private MainActivity main;
    private View page;

    @Before
    public void makeFolder() {
        // The loop walks up until it finds an existing ancestor, inserting each missing directory
        // at the front so the outermost one comes first.
        for (File dir = FOLDER; !dir.exists(); dir = dir.getParentFile())
            made.add(0, dir);
        FOLDER.mkdirs();
    }

    @After
    public void removeWhatWasMade() {
        // Going backwards deletes the files first and then the directories from the innermost out,
        // since File.delete does nothing on a non-empty directory.
        for (int i = made.size() - 1; i >= 0; i--)
            made.get(i).delete();
    }

    private File file(String name, long modified) throws Exception {
        File file = new File(FOLDER, name);
        file.createNewFile();
        // The modification time sets the order, and the list is expected newest first.
        file.setLastModified(modified);
        made.add(file);
        return file;
    }

    private void complete(long id) {
        // Sends the broadcast DownloadManager gives when a download ends; the id extra names the
        // download that finished.
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // One looper pass delivers the broadcast to the registered receiver.
        TestSupport.waitFor(() -> true);
    }

    private RecyclerView start(int id) throws Exception {
        // Four pages are awaited so the donate page exists, because the completion test switches
        // to page 3.
        main = TestSupport.startMain(4);
        page = TestSupport.page(main, 1);
        return (RecyclerView) page.findViewById(id);
    }

    @Test
    public void listsTheFinishedFilesNewestFirstAndOpensOne() throws Exception {
        // Only media files are listed: notes.txt is the newest file but is left out, so three rows
        // are expected.
        file("old.mp4", 1000000);
        file("new.m4a", 3000000);
        file("mid.3gp", 2000000);
        file("notes.txt", 4000000);
        RecyclerView files = start(R.id.videosRecV);
        TestSupport.waitFor(() -> files.getAdapter().getItemCount() == 3);
        assertEquals("new.m4a", TestSupport.text(files, 0, R.id.titleTxtV));
        assertEquals("mid.3gp", TestSupport.text(files, 1, R.id.titleTxtV));
        assertEquals("old.mp4", TestSupport.text(files, 2, R.id.titleTxtV));

        TestSupport.tap(files, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The file is shared through a content URI with read permission, not through a file path.
        assertEquals("content://com.talnelio.downtubeplus.provider/youtube/old.mp4", open.getDataString());
        assertEquals("video/mp4", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void swipingAFileAwayDeletesIt() throws Exception {
        File clip = file("clip.mp4", 1000000);
        RecyclerView files = start(R.id.videosRecV);
        TestSupport.waitFor(() -> files.getAdapter().getItemCount() == 1);
        // ItemTouchHelper keeps its callback in a private field, which is read by reflection so a
        // swipe can be fired without a drag gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // Laying out first creates the view holder that onSwiped needs; the helper is the list's
        // first item decoration.
        TestSupport.row(files, 0);
        ((ItemTouchHelper.Callback) callback.get(files.getItemDecorationAt(0)))
                .onSwiped(files.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        assertFalse(clip.exists());
        assertEquals(0, files.getAdapter().getItemCount());
    }

    @Test
    public void progressRowsShowTheirStatusAndCancelRemovesTheDownload() throws Exception {
        File partial = file("song.m4a", 1000);
        // A file outside the download folder, reached below through a title that climbs out of the
        // folder.
        File outside = File.createTempFile("outside", ".mp4");
        outside.deleteOnExit();
        long id = DowntubeproTest.enqueue("song.m4a", DownloadManager.STATUS_PAUSED);
        // The title starts with ../../../.., so DOWNLOAD_FOLDER plus the title resolves to the
        // temp file's own path.
        DowntubeproTest.enqueue("../../../.." + outside.getPath(), DownloadManager.STATUS_PENDING);
        RecyclerView progress = start(R.id.progressDownloadsRecV);
        assertEquals(2, Downtubepro.progressDownloads.size());
        // For paused and pending rows, a status word is shown in place of the size.
        TestSupport.waitFor(() -> "Paused".equals(TestSupport.text(progress, 0, R.id.downloadSizeTxtV)));
        assertEquals("Pending", TestSupport.text(progress, 1, R.id.downloadSizeTxtV));

        TestSupport.row(progress, 0).findViewById(R.id.cancelImgV).performClick();
        // Cancelling removes the request from the DownloadManager, deletes the partial file and
        // drops the row.
        assertNull(shadowOf(Downtubepro.downloadManager).getRequest(id));
        assertFalse(partial.exists());
        assertEquals(1, progress.getAdapter().getItemCount());
        TestSupport.waitFor(() -> true);
        // After the first cancel the remaining download has moved up to row 0.
        TestSupport.row(progress, 0).findViewById(R.id.cancelImgV).performClick();
        // The outside file still exists after cancelling the download whose path points at it.
        assertTrue(outside.exists());
        assertEquals(0, Downtubepro.progressDownloads.size());
    }

    @Test
    public void theCompletionBroadcastMovesOnlyAListedDownloadToTheFiles() throws Exception {
        long id = DowntubeproTest.enqueue("done.mp4", DownloadManager.STATUS_RUNNING);
        RecyclerView files = start(R.id.videosRecV);
        TestSupport.waitFor(() -> true);
        // With no files, the empty text is shown, while the running download is listed only in
        // progressDownloads.
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyTxtV).getVisibility());

        // An id that is not in progressDownloads is ignored, so both lists stay as they are.
        complete(id + 1);
        assertEquals(1, Downtubepro.progressDownloads.size());
        assertEquals(0, files.getAdapter().getItemCount());

        // The broadcast is sent while page 3 is shown; once page 1 is shown again, the download
        // has moved to the file list.
        TestSupport.page(main, 3);
        complete(id);
        TestSupport.page(main, 1);
        assertTrue(Downtubepro.progressDownloads.isEmpty());
        assertEquals("done.mp4", TestSupport.text(files, 0, R.id.titleTxtV));
        assertEquals(View.GONE, page.findViewById(R.id.emptyTxtV).getVisibility());
    }

    @Test
    public void thePollSkipsARemovedDownloadAndClosingStopsPollAndReceiver() throws Exception {
        long gone = DowntubeproTest.enqueue("gone.mp4", DownloadManager.STATUS_RUNNING);
        long id = DowntubeproTest.enqueue("late.mp4", DownloadManager.STATUS_RUNNING);
        start(R.id.progressDownloadsRecV);
        Downtubepro.downloadManager.remove(gone);
        // Real time passes so the fragment's Timer can poll while one listed download no longer
        // exists in the DownloadManager.
        Thread.sleep(1500);
        TestSupport.waitFor(() -> true);

        // Destroying the activity is expected to cancel the timer and unregister the receiver.
        TestSupport.controller.destroy();
        Field timer = DownloadedFragment.class.getDeclaredField("timer");
        timer.setAccessible(true);
        Timer poll = (Timer) timer.get(((FragmentAdapter) TestSupport.pager(main).getAdapter()).getItem(1));
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which is how the
        // test detects that the poll was stopped.
        assertThrows(IllegalStateException.class, () -> poll.schedule(new TimerTask() { public void run() {} }, 0));
        complete(id);
        // Both entries remain: the poll left the removed download in place, and the completion for
        // late.mp4 came after the receiver was unregistered.
        assertEquals(2, Downtubepro.progressDownloads.size());
    }
}
