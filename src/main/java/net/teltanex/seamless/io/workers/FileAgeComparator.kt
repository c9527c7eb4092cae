/*
 * Orders files oldest-first by last-modified time, in ascending timestamp order.
 */
package net.teltanex.seamless.io.workers

import java.io.File

class FileAgeComparator : Comparator<File> {
    override fun compare(a: File, b: File): Int = compareValues(a.lastModified(), b.lastModified())
}
