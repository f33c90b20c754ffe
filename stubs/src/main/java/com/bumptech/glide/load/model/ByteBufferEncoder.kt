// Stand-in for Glide's ByteBufferEncoder (Glide is not served here): the encoder the app's Glide module
// appends for ByteBuffer data; the Registry stand-in accepts it and leaves encoding to Coil's defaults.
package com.bumptech.glide.load.model

class ByteBufferEncoder
