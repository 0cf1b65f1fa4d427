/*
 * Pairs a FloatBuffer with a shape array and reads the buffer in row-major order. The constructors
 * either adopt a given buffer or array, or allocate zeroed storage of volume(shape) floats, either
 * on the heap or as a native-order direct buffer. getData rewinds the buffer and returns that same
 * buffer, and add uses getData to sum another tensor into this one element by element.
 */
package com.galnolia.HTREngine.textrecog.han.mathocr.engine;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Tensor = multi-dimensional array of floats */
public class Tensor {
  public final FloatBuffer data;
  /** Each dimension's size */
  public final int[] shape;

  /**
   * Product of all dimensions; an empty shape gives 1.
   */
  public static int volume(int... shape) {
    int v = 1;
    for (int d : shape) {
      v *= d;
    }
    return v;
  }

  /**
   * Row-major index for three coordinates, e.g. shape [3,4,5] maps (1,2,3) to (1·4+2)·5+3 = 33;
   * shape[0] does not enter the index.
   */
  public float at(int k, int y,int x) {
    return data.get((k*shape[1]+y)* shape[2] +x);
  }
  public Tensor(FloatBuffer data,int... shape) {
    this.shape = shape;
    this.data =data;
  }
  public Tensor(boolean direct,int... shape) {
    this.shape = shape;
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(volume(shape) * 4);
    byteBuffer.order(ByteOrder.nativeOrder());
    this.data = byteBuffer.asFloatBuffer();
  }
  public Tensor(float[] data,int... shape) {
    this.shape = shape;
    this.data = FloatBuffer.wrap(data);
  }
  public Tensor(int... shape) {
    this.shape = shape;
    this.data = FloatBuffer.wrap(new float[volume(shape)]);
  }
  public FloatBuffer getData() {
    ((Buffer) data).rewind();
    return data;
  }
  /**
   * Adds in place using absolute indices up to this buffer's limit, so another must hold at least
   * that many floats. When both buffers are array-backed, it sums the backing arrays directly.
   */
  public void add(Tensor another){
    FloatBuffer buffer = getData();
    FloatBuffer anotherBuffer = another.getData();
    if(buffer.hasArray()&&anotherBuffer.hasArray()){
      float[] array = buffer.array();
      float[] anotherArray = anotherBuffer.array();
      for (int i = 0,l=buffer.limit(); i < l; i++) {
        array[i]+=anotherArray[i];
      }

    }else{
      for (int i = 0,l=buffer.limit(); i < l; i++) {
        float v = buffer.get(i) + anotherBuffer.get(i);
        buffer.put(i, v);
      }

    }
  }
  public int[] getShape(){
    return  this.shape;
  }
}
