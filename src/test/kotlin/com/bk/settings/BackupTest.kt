/*
 * Drives the Data Backup tool end to end under Robolectric, checking the tar files it writes and
 * the folders it restores. One test backs up two seeded folders, deletes them and restores them.
 * The other hands the restore screen a truncated archive and expects a failure message. Both
 * delete the DataBackup folder first, so only this run's archives are present.
 */
package com.bk.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackupTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val storage = File("/storage/emulated/0")
    private val photo = File(storage, "DCIM/Camera/IMG_0001.txt")
    private val track = File(storage, "Music/track01.txt")

    /**
     * Polls the semantics tree for up to ten seconds until some node's text matches, exactly or as
     * a substring.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    // A semantics click: a snackbar may lie over the button. Scrolled to first in scrolled screens.
    private fun click(text: String, substring: Boolean = false, scroll: Boolean = true) {
        val node = rule.onNodeWithText(text, substring)
        if (scroll) node.performScrollTo()
        node.performSemanticsAction(SemanticsActions.OnClick)
    }
    private fun tap(text: String, substring: Boolean = false) = click(text, substring, scroll = false)

    @Test
    fun backsUpTwoFoldersAndRestoresThemIntoEmptiedStorage() {
        photo.parentFile!!.mkdirs(); photo.writeText("photo one")
        track.parentFile!!.mkdirs(); track.writeText("track one")
        // Deleted so that the assertion below sees only the archives this run creates.
        val backups = File(storage, "DataBackup").apply { deleteRecursively() }

        rule.onNodeWithContentDescription("Tools", useUnmergedTree = true).performClick()
        click("Data Backup")
        tap("Backup Data")
        click("Backup")
        // Pressing Backup before any folder is chosen is expected only to show this prompt.
        waitFor("Select at least one folder to backup.")
        click("DCIM ←", substring = true)
        click("Music ←", substring = true)
        click("Backup")
        waitFor("Backup completed.")
        // One tar per chosen folder, named after that folder.
        assertEquals(setOf("DCIM.tar", "Music.tar"), backups.list()!!.toSet())

        // Emptying the folders makes the final reads prove that the files came back from the
        // archives.
        File(storage, "DCIM").deleteRecursively()
        File(storage, "Music").deleteRecursively()
        rule.onNodeWithContentDescription("Back").performClick()
        tap("Restore Data")
        waitFor("Music →", substring = true)
        click("DCIM →", substring = true)
        click("Music →", substring = true)
        click("Restore (force copy)")
        waitFor("Restore complete")
        assertEquals("photo one", photo.readText())
        assertEquals("track one", track.readText())
    }

    @Test
    fun restoreOfABackupCutShortFails() {
        // 2000 bytes of data, which span four 512-byte tar blocks.
        track.parentFile!!.mkdirs(); track.writeText("track one ".repeat(200))
        val backups = File(storage, "DataBackup").apply { deleteRecursively(); mkdirs() }
        val tar = File(backups, "Music.tar")
        // Builds the archive with the host's tar; an exit code of 0 means it was written.
        assertEquals(0, ProcessBuilder("tar", "-cf", tar.path, "-C", storage.path, "Music").start().waitFor())
        // Keeping the first 1024 bytes leaves two 512-byte headers, the folder's and the file's,
        // and none of the file's 2000 bytes of data.
        tar.writeBytes(tar.readBytes().copyOf(1024))

        rule.onNodeWithContentDescription("Tools", useUnmergedTree = true).performClick()
        click("Data Backup")
        tap("Restore Data")
        waitFor("Music →", substring = true)
        click("Music →", substring = true)
        click("Restore (force copy)")
        waitFor("Restore failed")
    }
}
