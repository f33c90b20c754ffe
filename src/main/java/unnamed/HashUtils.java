package unnamed;

public abstract class HashUtils {
  // Murmur3 block mixing step.
  public static int mixK1(int k1) {
    // Products wrap modulo 2^32; the overflow is part of the mix.
    k1 *= 0xcc9e2d51;
    k1 = Integer.rotateLeft(k1, 15);
    k1 *= 0x1b873593;
    return k1;
  }
}
