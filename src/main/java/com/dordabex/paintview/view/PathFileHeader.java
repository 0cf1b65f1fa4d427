/*
 * Reads and writes the fixed header at the start of a path file: a 4-byte type tag, then four
 * big-endian ints (size, format version, user id, save version) and 4 zero padding bytes, 24 bytes
 * in all. The format version is static, so reading any header changes the version that every later
 * serialize call writes.
 */
package com.dordabex.paintview.view;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PathFileHeader implements Cloneable {
	static public final int FORMAT_VERSION_V1 = 2;
	static public final int FORMAT_VERSION_V2 = 3;

	static public String FILE_TYPE = "CCPA";
	/**
	 * Shared by all instances; deserialize overwrites it with the value read from the stream.
	 */
	static public int mFormatVersion = FORMAT_VERSION_V2;
	static public int mTheLastFormatVersion = FORMAT_VERSION_V2;

	public String mType = FILE_TYPE;
	public int mSize = 0;
	public int data_count;
	public int saveVersion = 0;

	private int userId = 0;


	/**
	 * Returns null when the first 4 bytes differ from FILE_TYPE; no further bytes are consumed in
	 * that case.
	 */
	public static PathFileHeader deserialize(DataInputStream dataStream) throws IOException {
		PathFileHeader header = new PathFileHeader();

		byte[] bytes = new byte[4];
		dataStream.read(bytes, 0, 4);
		header.mType = new String(bytes);

		// 只有 FILE_TYPE 是合法的文件类型，其他的都是不对的
		if (!header.mType.equals(FILE_TYPE)) {
			return null;
		}
		header.mSize = dataStream.readInt();
		mFormatVersion = dataStream.readInt();
		header.userId = dataStream.readInt();
		header.saveVersion = dataStream.readInt();
		// Skips the 4 padding bytes that serialize writes as zeros.
		dataStream.skipBytes(4);

		return header;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * The field order must match deserialize; data_count is not written.
	 */
	public void serialize(DataOutputStream dataStream) throws IOException {
		dataStream.writeBytes(mType);
		dataStream.writeInt(mSize);
		dataStream.writeInt(mFormatVersion);
		dataStream.writeInt(userId);
		dataStream.writeInt(saveVersion);

		byte[] bytes = new byte[4];
		dataStream.write(bytes, 0, 4);
	}

	public void serialize(RandomAccessFile dataStream) throws IOException {
		dataStream.writeBytes(mType);
		dataStream.writeInt(mSize);
		dataStream.writeInt(mFormatVersion);
		dataStream.writeInt(userId);
		dataStream.writeInt(saveVersion);

		byte[] bytes = new byte[4];
		dataStream.write(bytes, 0, 4);
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(FILE_TYPE);
		sb.append(mSize);
		sb.append(mFormatVersion);
		sb.append(userId);
		return sb.toString();
	}

}
