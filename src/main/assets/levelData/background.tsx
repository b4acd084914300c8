<?xml version="1.0" encoding="UTF-8"?>
<tileset version="1.2" name="background" tilewidth="100" tileheight="100" spacing="2" margin="1" tilecount="16" columns="4">
 <image source="background.png" width="408" height="408"/>
 <tile id="4"><properties><property name="LavaFrameA" value="1"/></properties></tile>
 <tile id="5"><properties><property name="LavaFrameA" value="2"/></properties></tile>
 <tile id="6"><properties><property name="LavaFrameA" value="3"/></properties></tile>
 <tile id="7"><properties><property name="LavaFrameB" value="1"/></properties></tile>
 <tile id="8"><properties><property name="LavaFrameB" value="2"/></properties></tile>
 <tile id="9"><properties><property name="LavaFrameB" value="3"/></properties></tile>
 <tile id="10"><properties><property name="LavaTopFrameA" value="1"/></properties></tile>
 <tile id="11"><properties><property name="LavaTopFrameA" value="2"/></properties></tile>
 <tile id="12"><properties><property name="LavaTopFrameA" value="3"/></properties></tile>
 <tile id="13"><properties><property name="LavaTopFrameB" value="1"/></properties></tile>
 <tile id="14"><properties><property name="LavaTopFrameB" value="2"/></properties></tile>
 <tile id="15"><properties><property name="LavaTopFrameB" value="3"/></properties></tile>
</tileset>
