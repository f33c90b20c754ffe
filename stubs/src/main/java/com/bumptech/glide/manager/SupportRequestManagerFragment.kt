// Stand-in for Glide's SupportRequestManagerFragment (Glide is not served here). Coil follows lifecycles
// without a helper fragment, so none is ever added; the class stays for code that filters it out by name.
package com.bumptech.glide.manager

import androidx.fragment.app.Fragment

class SupportRequestManagerFragment : Fragment()
