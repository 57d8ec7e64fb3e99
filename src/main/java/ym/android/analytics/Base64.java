package ym.android.analytics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A simple Base64 encoder/decoder class for strings and binary data.
 * 
 */
public class Base64 {
	/**
	 * Encode the given bytes and return the Base64 encoded string.
	 * 
	 * @param input
	 *            The binary data to encode
	 * @return The encoded data as string
	 */
	public static String encode(byte[] input) {
		// Encodes the whole array from index 0 into a new buffer.
		return encode(input, 0, input.length, null).toString();
	}

	/**
	 * Encode the given binary data as Base64 and append it to the output.
	 * The input byte[] is encoded using a offset und a length value.
	 * 
	 * @param input
	 *            The binary data
	 * @param offset
	 *            The offset within the binary data
	 * @param length
	 *            The length of the data to encode, starting with offset
	 * @param output
	 *            The buffer to append to, created when null
	 * @return The buffer holding the encoded data
	 */
	public static StringBuffer encode(byte[] input, int offset, int length, StringBuffer output)
	{
		if (output == null) {
			// Only an initial capacity hint; the buffer grows as characters are appended.
			output = new StringBuffer(input.length * 3 / 2);
		}

		/**
		 * Encode every 3 bytes into 4 characters.
		 */
		int i = offset, endi = offset + length, end = endi - 3;
		for (; i <= end; i += 3) {
			// The & 0xFF masks stop negative bytes from sign-extending. Example: 0x4D 0x61 0x6E
			// pack to 0x4D616E, whose four 6-bit groups 19, 22, 5, 46 give "TWFu".
			int c = ((input[i] & 0xFF) << 16) | ((input[i + 1] & 0xFF) << 8) | (input[i + 2] & 0xFF);
			output.append(charTab[(c >> 18) & 0x3f]);
			output.append(charTab[(c >> 12) & 0x3f]);
			output.append(charTab[(c >> 6) & 0x3f]);
			output.append(charTab[c & 0x3f]);
		}
		/**
		 * Encode the remaining 1 or 2 bytes with padding
		 */
		if (i == endi - 2) {
			// Two leftover bytes give 16 bits, which fill three characters; the last character is
			// '='.
			int a = (input[i] & 0xFF) << 16;
			int b = (input[i + 1] & 0xFF) << 8;
			int abc = a | b;
			output.append(charTab[(abc >> 18) & 0x3f]);
			output.append(charTab[(abc >> 12) & 0x3f]);
			output.append(charTab[(abc >> 6) & 0x3f]);
			output.append('=');
		}
		else if (i == endi - 1) {
			// One leftover byte fills two characters, followed by "==".
			int a = (input[i] & 0xFF) << 16;
			output.append(charTab[(a >> 18) & 0x3f]);
			output.append(charTab[(a >> 12) & 0x3f]);
			output.append("==");
		}

		return output;
	}

	final static char[] charTab = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz"
			+ "0123456789+/").toCharArray();

	static int decode(char c)
	{
		if (c >= 'A' && c <= 'Z') {
			return c - 'A';
		}
		else if (c >= 'a' && c <= 'z') {
			return c - 'a' + 26;
		}
		else if (c >= '0' && c <= '9') {
			return c - '0' + 26 + 26;
		}
		else {
			// '=' maps to 0 so padding adds no bits to a quad. Any other character throws an
			// unchecked exception.
			switch (c) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				return 0;
			default:
				throw new RuntimeException("unexpected code: " + c);
			}
		}
	}

	/**
	 * Decode the given input String and return the decoded binary data as
	 * byte[].
	 * 
	 * @param s
	 *            The encoded data
	 * @return The decoded binary data as byte[]
	 */
	public static byte[] decode(String s)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decode(s, bos);
		}
		catch (IOException e) {
			// Writes to a ByteArrayOutputStream do not fail, so this only satisfies the checked
			// signature.
			throw new RuntimeException();
		}
		return bos.toByteArray();
	}

	/**
	 * Decode the given input String and return the decoded binary data as
	 * String using the provided charset parameter.
	 * 
	 * @param s
	 *            The encoded data
	 * @param charset
	 *            The result charset
	 * @return The string representation of the decoded binary data
	 */
	public static String decode(String s, String charset)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			decode(s, bos);

			// An unknown charset name throws UnsupportedEncodingException, an IOException, and
			// becomes a RuntimeException with no message.
			return bos.toString(charset);
		}
		catch (IOException e) {
			throw new RuntimeException();
		}
	}

	/**
	 * Decode the given input String and write the result into the provided
	 * OutputStream.
	 * 
	 * @param s
	 *            The encoded input
	 * @param os
	 *            The output
	 * @throws IOException
	 *             Thrown if anything goes wrong in the underlying stream
	 */
	public static void decode(String s, OutputStream os) throws IOException
	{
		int i = 0, len = s.length();
		while (true) {
			// Characters at or below ' ' are skipped only between quads. Inside a quad they reach
			// decode(char) and throw.
			while (i < len && s.charAt(i) <= ' ') {
				i++;
			}

			if (i == len) {
				break;
			}

			// A quad needs four characters; a shorter tail throws StringIndexOutOfBoundsException.
			// Example: "TWFu" gives 0x4D616E, which is written as 0x4D 0x61 0x6E.
			int tri = (decode(s.charAt(i)) << 18) + (decode(s.charAt(i + 1)) << 12)
					+ (decode(s.charAt(i + 2)) << 6) + (decode(s.charAt(i + 3)));
			os.write((tri >> 16) & 255);
			// Padding ends decoding, and any text after the first padded quad is ignored.
			if (s.charAt(i + 2) == '=') {
				break;
			}

			os.write((tri >> 8) & 255);
			if (s.charAt(i + 3) == '=') {
				break;
			}

			os.write(tri & 255);

			i += 4;
		}
	}
}
