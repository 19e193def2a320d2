package com.google.protobuf;

import java.util.ArrayList;
import java.util.List;

/**
 * Names and values one after the other.
 */
public class NameValueList {
    public final List<String> namesAndValues = new ArrayList<>();
}
