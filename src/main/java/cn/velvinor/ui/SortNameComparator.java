/*
 * Orders CategoryItem entries by title in a natural order. Letters compare case-insensitively, one
 * character at a time, while runs of digits compare by their numeric value. Any failure, such as a
 * non-CategoryItem argument or a number too long for an int, makes the pair compare as equal.
 */
package cn.velvinor.ui;

import java.util.Comparator;

public class SortNameComparator implements Comparator {
    final TagManagerPopup owner;

    public SortNameComparator(TagManagerPopup owner) {
        this.owner = owner;
    }

    /**
     * Reads the ASCII digits at the start of the text as an int, or returns Integer.MAX_VALUE when
     * there are none. More digits than an int can hold make parseInt throw, which compare turns
     * into 0.
     */
    private int parseLeadingNumber(String text) {
        int digitCount = 0;

        while(digitCount < text.length() && text.charAt(digitCount) >= 48 && text.charAt(digitCount) <= 57) {
            ++digitCount;
        }

        int number;
        if(digitCount > 0) {
            number = Integer.parseInt(text.substring(0, digitCount));
        } else {
            number = Integer.MAX_VALUE;
        }

        return number;
    }

    @Override
    public int compare(Object first, Object second) {
        byte noDifference = 0;

        int result;
        try {
            CategoryItem firstItem = (CategoryItem)first;
            CategoryItem secondItem = (CategoryItem)second;
            String firstName = firstItem.title.toString().toLowerCase();
            String secondName = secondItem.title.toString().toLowerCase();
            int index = 0;

            while(true) {
                if(index >= firstName.length()) {
                    // a name that is a prefix of the other one sorts first
                    if(index < secondName.length()) {
                        result = -1;
                    } else {
                        result = noDifference;
                    }
                    break;
                }

                if(index == firstName.length() && index < secondName.length()) {
                    result = -1;
                    break;
                }

                if(index == secondName.length() && index < firstName.length()) {
                    result = 1;
                    break;
                }

                char firstChar = firstName.charAt(index);
                char secondChar = secondName.charAt(index);
                // When both positions start a digit run, the whole runs are compared as numbers:
                // for "file2" and "file10", index 4 gives 2 and 10, so the result is -8. Equal
                // runs advance only one character, so "12a" and "12b" compare 12, then 2, then 'a'
                // against 'b', giving -1.
                if(firstChar >= 48 && firstChar <= 57 && secondChar >= 48 && secondChar <= 57) {
                    int firstNumber = this.parseLeadingNumber(firstName.substring(index));
                    int secondNumber = this.parseLeadingNumber(secondName.substring(index));
                    if(firstNumber != secondNumber) {
                        result = firstNumber - secondNumber;
                        break;
                    }
                } else if(firstChar != secondChar) {
                    result = firstChar - secondChar;
                    break;
                }

                ++index;
            }
        } catch (Exception e) {
            result = noDifference;
        }

        return result;
    }
}
