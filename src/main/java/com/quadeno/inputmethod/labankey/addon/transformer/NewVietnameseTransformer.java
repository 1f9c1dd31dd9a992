/*
 * Rewrites text by replacing letter groups from a fixed table of one- to three-character keys,
 * scanning left to right and taking the longest key that matches at each position. Characters that
 * no key matches are copied as they are. Lookup is exact and case-sensitive, so the constructor
 * lists lowercase, mixed-case, capitalized and all-caps spellings as separate keys.
 */
package com.quadeno.inputmethod.labankey.addon.transformer;

import java.util.HashMap;

public class NewVietnameseTransformer implements ITextTransformer {

    HashMap<String, String> mappings;

    public NewVietnameseTransformer() {
        mappings = new HashMap<>();
        mappings.put("kh","x");
        mappings.put("c","k");
        mappings.put("q","k");
        mappings.put("tr","c");
        mappings.put("ch","c");
        mappings.put("d","z");
        mappings.put("gi","z");
        mappings.put("r","z");
        mappings.put("đ","d");
        mappings.put("ph","f");
        mappings.put("ng","q");
        // Both "ng" and "ngh" give q; the longest match picks "ngh", so "nghe" becomes "qe" rather
        // than "qhe".
        mappings.put("ngh","q");
        mappings.put("gh","g");
        mappings.put("th","w");
        // Output can be longer than the key: "nh" yields two characters.
        mappings.put("nh","n\'");

        // Mixed-case keys that start lowercase map to lowercase results.
        mappings.put("kH","x");
        mappings.put("tR","c");
        mappings.put("cH","c");
        mappings.put("gI","z");
        mappings.put("pH","f");
        mappings.put("nG","q");
        mappings.put("nGH","q");
        mappings.put("gH","g");
        mappings.put("tH","w");
        mappings.put("nH","n\'");
        mappings.put("nGh","q");
        mappings.put("ngH","q");

        //Upper case
        mappings.put("Kh","X");
        mappings.put("C","K");
        mappings.put("Q","K");
        mappings.put("Tr","C");
        mappings.put("Ch","C");
        mappings.put("D","Z");
        mappings.put("Gi","Z");
        mappings.put("R","Z");
        mappings.put("Đ","D");
        mappings.put("Ph","F");
        mappings.put("Ng","Q");
        mappings.put("Ngh","Q");
        mappings.put("Gh","G");
        mappings.put("Th","W");
        mappings.put("Nh","N\'");

        mappings.put("KH","X");
        mappings.put("TR","C");
        mappings.put("CH","C");
        mappings.put("GI","Z");
        mappings.put("PH","F");
        mappings.put("NG","Q");
        mappings.put("NGH","Q");
        mappings.put("GH","G");
        mappings.put("TH","W");
        mappings.put("NH","N\'");
        mappings.put("NGh","Q");
        mappings.put("NgH","Q");

    }

    @Override
    public final String transform(String raw) {
        int currentIndex = 0;
        String transformed = "";
        while (currentIndex < raw.length()) {
            // Longest match first, up to 3 characters
            int maxLength = Math.min(raw.length() - currentIndex, 3);
            boolean foundWord = false;
            // Keys also match in the middle of a word: for "anh", "a" is copied, then "nh" gives
            // "an'".
            for (int i = maxLength; i > 0; i--) {
                String candidate = raw.substring(currentIndex, currentIndex+i);
                String dest = mappings.get(candidate);

                if (dest != null) {
                    transformed += dest;
                    currentIndex += i;
                    foundWord = true;
                    break;
                }
            }

            // Only one character is skipped, so a key can still start at the next position; empty
            // input returns "".
            if (!foundWord) {
                transformed += raw.substring(currentIndex, currentIndex+1);
                currentIndex++;
            }
        }

        return transformed;

    }
}
