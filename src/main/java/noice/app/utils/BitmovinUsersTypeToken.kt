package noice.app.utils

import com.google.gson.reflect.TypeToken
import unnamed.IY0

/**
 * Gives Gson the IY0 type through a reusable subclass instance.
 */
class BitmovinUsersTypeToken : TypeToken<IY0>()
