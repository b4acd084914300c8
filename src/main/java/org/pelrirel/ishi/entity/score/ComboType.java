/*
 * Defines combo tiers, each pairing a bonus score with the run length that earns it, a label and
 * the bonus as display text; runs of 3, 6, 9, 12 and 15 pay 500 up to 7000.
 */
package org.pelrirel.ishi.entity.score;

public enum ComboType {

    STREAK(500, 3, "streak", "+500"),
    GREAT(1000, 6, "great", "+1000"),
    FANTASTIC(2000, 9, "fantastic", "+2000"),
    INCREDIBLE(4000, 12, "incredible", "+4000"),
    ROCKNROLL(7000, 15, "rock_roll", "+7000");


    private int bonus;
    private int bonusAt;
    private String text;
    private String number;

    ComboType(int bonus, int bonusAt, String text, String number) {
        this.bonus = bonus;
        this.bonusAt = bonusAt;
        this.text = text;
        this.number = number;
    }

    public int bonus() {
        return bonus;
    }

    public int bonusAt() {
        return bonusAt;
    }

    public String text() {
        return text;
    }

    public String number() {
        return number;
    }
}
