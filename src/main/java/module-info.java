/**
 * Declares the parser module and exports its main and interfaces packages.
 */
module net.wellenix.parsers {
    requires java.base;
    exports net.wellenix.parsers;
    exports net.wellenix.parsers.interfaces;
}
