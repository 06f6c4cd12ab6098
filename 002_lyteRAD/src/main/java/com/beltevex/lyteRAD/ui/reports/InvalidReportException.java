package com.beltevex.lyteRAD.ui.reports;

/**
  * An exception thrown to indicate that a report configuration was somehow invalid
  *
  */
public class InvalidReportException extends Exception
{
}
