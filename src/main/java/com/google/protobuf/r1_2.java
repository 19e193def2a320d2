package com.google.protobuf;

import java.util.ArrayList;
import java.util.List;

/**
 * Names and values one after the other.
 */
public class r1_2 {
    public final List<String> D = new ArrayList<>();
}
