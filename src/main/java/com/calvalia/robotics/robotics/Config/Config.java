package com.calvalia.robotics.robotics.Config;

public class Config {
    // The server's base address: this machine by default; a test points it at its own port.
    public static String server = "http://localhost:8080/";

    public String getBooksActivation() {
        return server + "BooksActivation";
    }

    public String getChangePassword() {
        return server + "ChangePassword";
    }

    public String getCheckPassOTP() {
        return server + "CheckPassOTP";
    }

    public String getUpdateContact() {
        return server + "UpdateContact";
    }

    public String getRequestBooks() {
        return server + "RequestBooks";
    }
}
