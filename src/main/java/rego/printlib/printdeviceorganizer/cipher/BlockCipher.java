/*
 * Encrypts and decrypts single 8-byte blocks with a fixed 64-entry key table, and separately
 * applies a repeating XOR mask. Each block is read as four little-endian words and mixed over 16
 * rounds: each word is updated from the other three and a key entry, then rotated, and after
 * rounds 4 and 10 every word also adds a table entry picked by a neighbouring word. decrypt runs
 * the rounds backwards and undoes each step in reverse order, so decrypt(encrypt(x)) returns x.
 * The constructor fills the static table, so an instance must be constructed before either block
 * method runs.
 */
package rego.printlib.printdeviceorganizer.cipher;

// Cipher working on 8-byte blocks of four 16-bit words
public final class BlockCipher {
	/**
	 * Shared by all instances and replaced by each constructor call; indexed as round*4+word
	 * (0..63) while mixing and by a word's low 6 bits while mashing.
	 */
	private static int[] keyTable;
	
	 public byte[] buffer;
	 
    private static void initKeyTable()
    {
      // Indexes 0..62 get one fixed value and index 63 another; nothing depends on caller input.
      for (int i = 0; i < 63; i++)
        keyTable[i] = 31354;
      keyTable[63] = 57978;
    }

    // XORs the input with the repeated bytes of a fixed string
    static void maskBytes(byte[] input, byte[] output)
    {
      // output must be at least as long as input; masking twice restores the original bytes,
      // because XOR with the same key byte cancels. Example: byte 9 uses key byte 9 % 8 = 1.
      int i = "rego_wlp".length();
      byte[] arrayOfByte = "rego_wlp".getBytes();
      for (int j = 0; j < input.length; j++)
        output[j] = ((byte)(input[j] ^ arrayOfByte[(j % i)]));
    }
    
    private static int rotateRight(int value, int bits)
    {
      // The result can carry bits above bit 15, so every caller masks it. Example:
      // rotateRight(0x0001, 1) gives 0x8000.
      int i = value & 0xFFFF;
      return i << 16 - bits | i >> bits;
    }
    private static int rotateLeft(int value, int bits)
    {
      // Example: rotateLeft(0x8000, 1) gives 0x10001, which the caller's mask turns into 0x0001.
      int i = value & 0xFFFF;
      return i >> 16 - bits | i << bits;
    }
    
    final void encrypt(byte[] input, byte[] output)
    {
      // Byte 0 is the low half of the first word: bytes 0x34, 0x12 give 0x1234.
      int i = (input[1] & 0xFF) << 8 | input[0] & 0xFF;
      int j = (input[3] & 0xFF) << 8 | input[2] & 0xFF;
      int k = (input[5] & 0xFF) << 8 | input[4] & 0xFF;
      int m = (input[7] & 0xFF) << 8 | input[6] & 0xFF;
      for (int n = 0; n < 16; n++)
      {
        // The whole sum is masked, since & binds more loosely than +; (m ^ 0xFFFFFFFF) is ~m, so
        // the middle terms take bits of j where m is 0 and of k where m is 1.
        int i1 = i + ((m ^ 0xFFFFFFFF) & j) + (k & m) + keyTable[(n * 4 + 0)] & 0xFFFF;
        int i2 = rotateLeft(i1, 1) & 0xFFFF;
        int i3 = j + ((i2 ^ 0xFFFFFFFF) & k) + (m & i2) + keyTable[(n * 4 + 1)] & 0xFFFF;
        int i4 = rotateLeft(i3, 2) & 0xFFFF;
        int i5 = k + ((i4 ^ 0xFFFFFFFF) & m) + (i2 & i4) + keyTable[(n * 4 + 2)] & 0xFFFF;
        int i6 = rotateLeft(i5, 3) & 0xFFFF;
        int i7 = m + ((i6 ^ 0xFFFFFFFF) & i2) + (i4 & i6) + keyTable[(n * 4 + 3)] & 0xFFFF;
        int i8 = rotateLeft(i7, 5) & 0xFFFF;
        // Each word adds the entry indexed by the word before it, the first wrapping round to the
        // last.
        if ((n == 4) || (n == 10))
        {
           i2 = i2 + keyTable[(i8 & 0x3F)] & 0xFFFF;
           i4 = i4 + keyTable[(i2 & 0x3F)] & 0xFFFF;
          i6 = i6 + keyTable[(i4 & 0x3F)] & 0xFFFF;
          i8 = i8 + keyTable[(i6 & 0x3F)] & 0xFFFF;
        }


        i = i2;
        j = i4;
        k = i6;
        m = i8;
      }
      output[0] = ((byte)i);
      output[1] = ((byte)(i >> 8));
      output[2] = ((byte)j);
      output[3] = ((byte)(j >> 8));
      output[4] = ((byte)k);
      output[5] = ((byte)(k >> 8));
      output[6] = ((byte)m);
      output[7] = ((byte)(m >> 8));
    }
    
    final void decrypt(byte[] input, byte[] output)
    {
      int i = (input[1] & 0xFF) << 8 | input[0] & 0xFF;
      int j = (input[3] & 0xFF) << 8 | input[2] & 0xFF;
      int k = (input[5] & 0xFF) << 8 | input[4] & 0xFF;
      int m = (input[7] & 0xFF) << 8 | input[6] & 0xFF;
      // Both the round order and the step order within a round are reversed: mash first, then m,
      // k, j, i.
      for (int n = 15; n >= 0; n--)
      {
        if ((n == 4) || (n == 10))
        {
          m = m - keyTable[(k & 0x3F)] & 0xFFFF;
          k = k - keyTable[(j & 0x3F)] & 0xFFFF;
          j = j - keyTable[(i & 0x3F)] & 0xFFFF;
          i = i - keyTable[(m & 0x3F)] & 0xFFFF;
        }
        int i1 = rotateRight(m, 5) & 0xFFFF;
        // i, j and k still hold this round's outputs, exactly the values encrypt used when it
        // computed m.
        m = i1 - (((k ^ 0xFFFFFFFF) & i) + (j & k) + keyTable[(n * 4 + 3)]) & 0xFFFF;
        k = (rotateRight(k, 3) & 0xFFFF) - (((j ^ 0xFFFFFFFF) & m) + (i & j) + keyTable[(n * 4 + 2)]) & 0xFFFF;
        j = (rotateRight(j, 2) & 0xFFFF) - (((i ^ 0xFFFFFFFF) & k) + (m & i) + keyTable[(n * 4 + 1)]) & 0xFFFF;
        i = (rotateRight(i, 1) & 0xFFFF) - (((m ^ 0xFFFFFFFF) & j) + (k & m) + keyTable[(n * 4 + 0)]) & 0xFFFF;
      }
      output[0] = ((byte)i);
      output[1] = ((byte)(i >> 8));
      output[2] = ((byte)j);
      output[3] = ((byte)(j >> 8));
      output[4] = ((byte)k);
      output[5] = ((byte)(k >> 8));
      output[6] = ((byte)m);
      output[7] = ((byte)(m >> 8));
    }
    
    BlockCipher() {
      keyTable = new int[64];
      initKeyTable();
      buffer = new byte[8];
    }
}
