package unnamed

// Size of each half of the array.
fun halfLength(array: IntArray) = array.size / 2

// Returns data unchanged.
fun passThrough(data: IntArray) = data

// Reads the element at index within the second half of the array.
fun getFromSecondHalf(array: IntArray, index: Int) = array[index + halfLength(array)]

// Writes value at index within the second half of the array.
fun setInSecondHalf(array: IntArray, index: Int, value: Int) {
    // For size 5, half is 2: indices 0..2 reach elements 2..4.
    array[index + halfLength(array)] = value
}
