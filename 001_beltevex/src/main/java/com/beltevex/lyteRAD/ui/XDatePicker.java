package com.beltevex.lyteRAD.ui;

import com.michaelbaranov.microba.calendar.DatePicker;

/**
 * The date field of the data entry forms: a microba date picker (a text field with a drop-down
 * calendar), kept as its own type so the forms can tell it apart.
 */
public class XDatePicker extends DatePicker {
}
