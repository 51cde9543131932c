// Stand-in for Minecraft's StreamCodec (net.minecraft.network.codec): encodes and decodes a value on a buffer.
package net.minecraft.network.codec;

/**
 * Unlike the game's StreamCodec, this one extends neither StreamDecoder nor StreamEncoder, which
 * are nested here.
 */
public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            public V decode(B buf) { return decoder.decode(buf); }

            public void encode(B buf, V value) { encoder.encode(buf, value); }
        };
    }

    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return of((buf, value) -> encoder.encode(value, buf), decoder);
    }

    @FunctionalInterface
    interface StreamEncoder<B, V> { void encode(B buf, V value); }

    @FunctionalInterface
    interface StreamDecoder<B, V> { V decode(B buf); }

    @FunctionalInterface
    interface StreamMemberEncoder<B, V> { void encode(V value, B buf); }
}
