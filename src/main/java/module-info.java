module net.wellenix.parsers {
    requires java.base;
}
