// Stand-in for the GB/T 2260 division table (com.xhtech.arch xhutils, not served): reads gb2260/divisions.txt from the class path.
package com.xhtech.arch.xhutils.gb2260;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Gb2260 {
    private static Gb2260 instance;
    private final List<Division> provinces = new ArrayList<>();
    private final List<Division> prefectures = new ArrayList<>();

    private Gb2260() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Gb2260.class.getClassLoader().getResourceAsStream("gb2260/divisions.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                if (parts.length < 2) continue;
                Division division = new Division(parts[0], parts[1]);
                (parts[0].endsWith("0000") ? provinces : prefectures).add(division);
            }
        } catch (Exception e) {
            throw new IllegalStateException("gb2260/divisions.txt unreadable", e);
        }
    }

    public static synchronized Gb2260 getInstance() {
        if (instance == null) instance = new Gb2260();
        return instance;
    }

    public List<Division> getProvinces() {
        return provinces;
    }

    public List<Division> findPrefectures(String provinceCode) {
        List<Division> result = new ArrayList<>();
        for (Division division : prefectures) {
            if (division.getCode().startsWith(provinceCode)) result.add(division);
        }
        return result;
    }
}
