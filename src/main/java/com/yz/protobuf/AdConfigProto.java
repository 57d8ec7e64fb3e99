/*
 * Protocol buffer micro-runtime message whose only content is field 1, a repeated list of
 * AdPlacement messages. mergeFrom reads tags until the input ends and appends each decoded
 * placement through addAdPlacement. writeTo and getSerializedSize walk the same list in order, and
 * getSerializedSize stores its total in cachedSize for getCachedSize. The list starts as the
 * shared immutable empty list and becomes an ArrayList on the first add.
 */
package com.yz.protobuf;

public final class AdConfigProto {
  private AdConfigProto() {}
  public static final class AdConfig extends
      com.google.protobuf.micro.MessageMicro {
    public static final int ADPLACEMENT_FIELD_NUMBER = 1;
    private java.util.List<AdPlacementProto.AdPlacement> adPlacement_ =
      java.util.Collections.emptyList();
    /**
     * Returns the backing list itself, not a copy; while it is still the empty default it cannot
     * be modified.
     */
    public java.util.List<AdPlacementProto.AdPlacement> getAdPlacementList() {
      return adPlacement_;
    }

    public int getAdPlacementCount() { return adPlacement_.size(); }
    public AdPlacementProto.AdPlacement getAdPlacement(int index) {
      return adPlacement_.get(index);
    }
    public AdConfig setAdPlacement(int index, AdPlacementProto.AdPlacement value) {
      if (value == null) {
        throw new NullPointerException();
      }
      adPlacement_.set(index, value);
      return this;
    }
    public AdConfig addAdPlacement(AdPlacementProto.AdPlacement value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // The first add swaps the immutable empty default for an ArrayList that later adds reuse.
      if (adPlacement_.isEmpty()) {
        adPlacement_ = new java.util.ArrayList<AdPlacementProto.AdPlacement>();
      }
      adPlacement_.add(value);
      return this;
    }

    public AdConfig clearAdPlacement() {
      // Rebinds to the empty default instead of emptying the old list, so a list obtained earlier
      // keeps its elements.
      adPlacement_ = java.util.Collections.emptyList();
      return this;
    }

    /**
     * -1 means not computed; only getSerializedSize sets it and only clear resets it, so adds and
     * sets leave an older value in place.
     */
    private int cachedSize = -1;

    public final AdConfig clear() {
      clearAdPlacement();
      cachedSize = -1;
      return this;
    }

    public void writeTo(com.google.protobuf.micro.CodedOutputStreamMicro output)
        throws java.io.IOException {
      for (AdPlacementProto.AdPlacement element : getAdPlacementList()) {
        // Tag 10 = (1 << 3) | 2, field 1 length-delimited, followed by the element's length and
        // bytes.
        output.writeMessage(1, element);
      }
    }

    public int getCachedSize() {
      if (cachedSize < 0) {
        getSerializedSize();
      }
      return cachedSize;
    }

    public int getSerializedSize() {
      int size = 0;
      for (AdPlacementProto.AdPlacement element : getAdPlacementList()) {
        size += com.google.protobuf.micro.CodedOutputStreamMicro
          .computeMessageSize(1, element);
      }
      cachedSize = size;
      return size;
    }

    @Override
    public AdConfig mergeFrom(
        com.google.protobuf.micro.CodedInputStreamMicro input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag gives 0 at the end of input, which ends the loop with everything read so far.
          case 0:
            return this;
          default: {
            // Other tags are skipped; a false result from parseUnknownField stops parsing.
            if (!parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Each entry decodes into a new AdPlacement that is appended, so parsing into a message
          // that already has placements adds to them.
          case 10: {
            AdPlacementProto.AdPlacement element = new AdPlacementProto.AdPlacement();
            input.readMessage(element);
            addAdPlacement(element);
            break;
          }
        }
      }
    }

    public static AdConfig parseFrom(byte[] data)
        throws com.google.protobuf.micro.InvalidProtocolBufferMicroException {
      return (AdConfig) new AdConfig().mergeFrom(data);
    }

    public static AdConfig parseFrom(
        com.google.protobuf.micro.CodedInputStreamMicro input)
        throws java.io.IOException {
      return new AdConfig().mergeFrom(input);
    }

    public final boolean isInitialized() {
      // No field is required, so the message always counts as initialized.
      return true;
    }

  }

}
