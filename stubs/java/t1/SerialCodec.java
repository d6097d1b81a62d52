package t1;

/**
 * Stand-in for the maker's serial algorithm, which is not part of this code. It computes no
 * serial: encode gives null for every device code, so every registration code is refused.
 */
public class SerialCodec {

    public static String encode(String deviceCode) {
        return null;
    }
}
