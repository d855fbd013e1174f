/* Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served): plain, it parses nothing; an animation here has no frames. */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
