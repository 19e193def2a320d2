package com.google.protobuf;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class m0_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
