/*
 * Stateless helpers for encrypting requests with keys kept in a CryptoKeys holder, plus MD5 hex
 * and ASN.1 bit-string extraction. deriveSharedSecret runs ECDH between the holder's local private
 * key and the server's Base64 point, then wraps the raw secret as an AES key. encryptRequest
 * serializes any object to JSON and encrypts it with the holder's secretKey and Base64 IV. Each
 * call builds its own digest, cipher or key agreement.
 */
package unnamed

import com.google.gson.Gson

import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.spec.ECPublicKeySpec

import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import noice.app.modules.coins.client.BillingClientLifecycle

import org.bouncycastle.asn1.ASN1BitString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.DERBitString
import org.bouncycastle.crypto.digests.MD5Digest
import org.bouncycastle.jce.ECNamedCurveTable
import org.bouncycastle.jce.ECPointUtil
import org.bouncycastle.jce.spec.ECNamedCurveSpec
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.Hex

object CryptoUtils {

    /**
     * Returns the 16-byte digest as 32 lowercase hex characters; null input gives null, while an
     * empty array still hashes.
     */
    fun md5Hex(input: ByteArray?): String? {
        if (input == null) return null
        val digest = MD5Digest()
        digest.update(input, 0, input.size)
        val md5Bytes = ByteArray(digest.digestSize)
        digest.doFinal(md5Bytes, 0)
        return String(Hex.encode(md5Bytes), Charsets.UTF_8)
    }

    // Base64 of the bit string held at index 1 of an ASN.1 sequence.
    fun extractBitStringBase64(bs: ByteArray?): String? {
        // Null bytes give null, as does a sequence of one element or none.
        if (bs == null) return null
        val sequence = ASN1Sequence.getInstance(bs)
        return if (sequence.size() > 1) {
            val feature = sequence.getObjectAt(1)
            var feature2: ASN1BitString? = null
            if (feature is ASN1BitString) {
                feature2 = feature
            }
            Base64.toBase64String(feature2?.bytes)
        } else null
    }

    fun encryptRequest(keys: BillingClientLifecycle.CryptoKeys?, request: Any): String {
        // A missing holder or key gives an empty string rather than an exception, so "" means
        // nothing was encrypted.
        if (keys == null || keys.secretKey == null) return ""
        val json = Gson().toJson(request)
        val bytes = json.toByteArray(Charsets.UTF_8)
        val cipher = Cipher.getInstance("AES_256/CBC/PKCS5Padding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            keys.secretKey,
            IvParameterSpec(Base64.decode(keys.iv))
        )
        // PKCS5 padding rounds up to 16-byte blocks: a 20-byte JSON body encrypts to 32 bytes,
        // returned as 44 Base64 characters. The IV must decode to 16 bytes, or init throws.
        return Base64.toBase64String(cipher.doFinal(bytes))
    }

    fun generateEcKeyPair(): KeyPair {
        val keyGen = KeyPairGenerator.getInstance("EC")
        keyGen.initialize(256)
        return keyGen.generateKeyPair()
    }

    // ECDH on secp256r1 between the local private key and the server's encoded public point.
    fun deriveSharedSecret(keys: BillingClientLifecycle.CryptoKeys?): SecretKey? {
        val localPrivate = keys?.localKeyPair?.private ?: return null
        val serverPublicString = keys.serverPublicKey ?: return null
        if (serverPublicString.isEmpty()) return null

        val fact = KeyFactory.getInstance("EC")
        val spec = ECNamedCurveTable.getParameterSpec("secp256r1")
        val params = ECNamedCurveSpec("secp256r1", spec.curve, spec.g, spec.n)
        val pubKey = ECPointUtil.decodePoint(params.curve, Base64.decode(keys.serverPublicKey))
        val pubKeySpec = ECPublicKeySpec(pubKey, params)

        val keyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(keys.localKeyPair!!.private)
        keyAgreement.doPhase(fact.generatePublic(pubKeySpec), true)
        // On this 256-bit curve the agreed secret is 32 bytes, used directly as an AES-256 key
        // with no hashing step.
        return SecretKeySpec(keyAgreement.generateSecret(), "AES")
    }
}
