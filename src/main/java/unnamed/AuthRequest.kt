/*
 * Holds the values of an authorization request: requested permissions, a nonce and a PKCE code
 * verifier. The short constructor makes a random UUID nonce and a generated verifier, then
 * delegates to the full constructor, which validates both and stores the permissions as an
 * unmodifiable set.
 */
package unnamed

import java.util.Collections
import java.util.HashSet
import java.util.UUID

class AuthRequest {
    private val codeVerifier: String
    private val nonce: String
    val permissions: Set<String>

    constructor(
        permissions: Collection<String>?,
        nonce: String = UUID.randomUUID().toString()
    ) : this(permissions, nonce, PkceUtils.generateCodeVerifier())

    constructor(
        permissions: Collection<String>?,
        nonce: String,
        codeVerifier: String
    ) {
        this.nonce = nonce
        this.codeVerifier = codeVerifier
        // Fields are assigned before this check, and a failing nonce or verifier makes require
        // throw IllegalArgumentException.
        require(NonceValidator.isValid(nonce) && PkceUtils.isValidCodeVerifier(codeVerifier))
        val tempPermissions = HashSet<String>()
        if (permissions != null) {
            tempPermissions.addAll(permissions)
        }
        // "openid" is always present, even for null or empty input, and a duplicate collapses in
        // the set.
        tempPermissions.add("openid")
        this.permissions = Collections.unmodifiableSet(tempPermissions)
    }

    fun getCodeVerifier(): String {
        return codeVerifier
    }

    fun getNonce(): String {
        return nonce
    }

    companion object
}
