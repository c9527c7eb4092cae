/*
 * Copies a collection's elements into an object array while allowing the size to change during
 * iteration. The reported size only sets the first array's length, and the iteration decides the
 * final length. Both functions grow the array by about half when more elements arrive, and trim or
 * terminate it when fewer do. copyToArray reuses the caller's array when it is large enough.
 */
package app.util.arrays

val EMPTY_ARRAY: Array<Any?> = emptyArray<Any?>()
fun Collection<*>.toArray(): Array<Any?> {
        val size = size

        if (size == 0) {
                return EMPTY_ARRAY
        }

        val iterator = iterator()

        if (!iterator.hasNext()) {
                return EMPTY_ARRAY
        }

        var result: Array<Any?> = arrayOfNulls(size)
        var count = 0

        while (true) {
                result[count++] = iterator.next()

                if (count >= result.size) {
                        // array is full: done if nothing remains, otherwise grow it
                        if (!iterator.hasNext()) {
                                return result
                        }

                        // make a new array
                        var newSize = (count * 3 + 1) ushr 1
                        // Growth is about 1.5x, e.g. count 10 gives 31 ushr 1 = 15. If count * 3 +
                        // 1 wraps so far that the result is not above count, the size falls back
                        // to Int.MAX_VALUE - 2.
                        if (newSize <= count) {
                                //overflow
                                if (count >= Int.MAX_VALUE - 2) {
                                        throw OutOfMemoryError()
                                }

                                newSize = Int.MAX_VALUE - 2
                        }

                        result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                        // The iterator ran out before the reported size was reached, so the array
                        // is trimmed to the number of elements actually read.
                        return result.copyOf(count)
                }
        }
}


@Suppress("UNCHECKED_CAST")
fun Collection<*>.copyToArray(array: Array<Any?>): Array<Any?> {
        val size = size

        if (size == 0) {
                if (array.isNotEmpty()) {
                        // An empty collection still nulls the first slot, which shows the caller
                        // where the contents end.
                        array[0] = null
                }

                return array
        }

        val iterator = iterator()

        if (!iterator.hasNext()) {
                if (array.isNotEmpty()) {
                        array[0] = null
                }

                return array
        }

        // The caller's array is reused when it fits. Otherwise a new array of the same component
        // type is allocated, so a String[] stays a String[].
        var result = if (size <= array.size) {
                array
        } else {
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
        }

        var count = 0

        while (true) {
                result[count++] = iterator.next()

                if (count >= result.size) {
                        // array is full: done if nothing remains, otherwise grow it
                        if (!iterator.hasNext()) {
                                return result
                        }

                        // make a new array
                        var newSize = (count * 3 + 1) ushr 1
                        if (newSize <= count) {
                                //overflow
                                if (count >= Int.MAX_VALUE - 2) {
                                        throw OutOfMemoryError()
                                }

                                newSize = Int.MAX_VALUE - 2
                        }

                        result = result.copyOf(newSize)
                } else if (!iterator.hasNext()) {
                        // A reused caller array is ended by nulling the slot after the last
                        // element, while an allocated array is trimmed to count.
                        if (result === array) {
                                array[count] = null

                                return array
                        } else {
                                return result.copyOf(count)
                        }
                }
        }
}
