// Stand-in for DataFixerUpper's MapCodec: the codec a block type declares (Block.simpleCodec). The stand-in saves no
// block types, so nothing reads one.
package com.mojang.serialization;

public abstract class MapCodec<A> {
}
