package com.eldavik.free.videodownloader.pro.parse

/**
 * The callers' name for the parser factory.
 */
typealias ParseDispatcher = com.eldavik.free.videodownloader.pro.parser.ParserFactory
