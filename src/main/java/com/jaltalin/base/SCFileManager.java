/*
 * Small file utility reached through a lazily created shared instance: existence checks, UTF-8
 * writes, appends and truncation, line-by-line reads, recursive removal, external storage path and
 * file size. Each method catches every exception itself and reports failure through its return
 * value: 1 instead of 0 for the int methods, and an empty or partial list, null or 0.0 for the
 * others. The crash handler writes its text reports through saveFile.
 */
package com.jaltalin.base;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SCFileManager
{
	private static SCFileManager s_instance;

	public static SCFileManager sharedInstance()
	{
		if(s_instance == null)
			s_instance = new SCFileManager();
		return s_instance;
	}

	/**
	 * 判断文件是否存在
	 * @path 文件路径
	 */
	public boolean IsFileExists(String path)
	{
		// Reports true only for an existing regular file; a directory gives false.
		boolean result = false;
		try
		{
			File fet = new File(path);
			if (fet.isFile() && fet.exists())
				result = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 保存文件
	 *
	 * @param path 保存文件的路径,完整路径 ,包含文件的名字
	 * @param content 保存的内容
	 * @param isAppend 是否追加到文件末尾
	 */
	public int saveFile(String path, String content, boolean isAppend)
	{
		// Returns 0 on success and 1 on any failure, such as a missing parent directory, which
		// createNewFile does not make.
		int result = 0;
		try
		{
			File fet = new File(path);
			if (!fet.exists())
				fet.createNewFile();
			try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fet, isAppend), "UTF-8")))
			{
				bw.write(content);
			}
		}
		catch (Exception e)
		{
			result = 1;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Regular files are deleted; directories are walked and their files removed, but the directory
	 * entries themselves are left in place. Failures deep in the tree are swallowed here and never
	 * reach the public method's result.
	 */
	private void deleteFile(File cache)
	{
		try
		{
			if (cache.exists())
			{
				if (cache.isFile())
					cache.delete();
				else if (cache.isDirectory())
				{
					File[] dirsfiles = cache.listFiles();
					for (int k = 0; k < dirsfiles.length; k++)
					{
						deleteFile(dirsfiles[k]);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 *
	 * 删除文件
	 *
	 *
	 * @path 需要删除的文件
	 *
	 */
	public int deleteFile(String path)
	{
		// Result is 1 only when the top-level step throws; errors inside subdirectories are caught
		// by the private overload and still give 0.
		int result = 0;
		try
		{
			File cache = new File(path);
			if (cache.exists())
			{
				if (cache.isFile())
					cache.delete();
				else if (cache.isDirectory())
				{
					File[] dirsfiles = cache.listFiles();
					for (int k = 0; k < dirsfiles.length; k++)
					{
						deleteFile(dirsfiles[k]);
					}
				}
			}
		}
		catch (Exception e)
		{
			result = 1;
			e.printStackTrace();
		}
		return result;
	}

	public int clearFile(String path)
	{
		// Truncates an existing regular file to zero length; a missing path is a no-op that
		// returns 0.
		int result = 0;
		try
		{
			File file = new File(path);
			if (file.isFile() && file.exists())
			{
				OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8");
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write("");
				bw.close();
			}

		}
		catch (Exception e)
		{
			result = 1;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 读取文件(txt)
	 * 
	 * @param path 文件路径
	 * @return 文件的内容
	 */
	public ArrayList<String> readFile(String path)
	{
		// Lines come back without terminators; a missing file gives an empty list, and a read
		// error part way through returns the lines read so far.
		ArrayList<String> lines = new ArrayList<String>();
		try
		{
			File fet = new File(path);
			if (fet.isFile() && fet.exists())
			{
				try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fet), "UTF-8")))
				{
					String str;
					while ((str = br.readLine()) != null)
					{
						lines.add(str);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return lines;
	}

	/**
	 * 获得SD卡路径
	 * @return SD卡路径
	 */
	public String getSDPath()
	{
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist)
			sdDir = Environment.getExternalStorageDirectory();
		// null when external storage is not mounted.
		return sdDir == null ? null : sdDir.toString();
	}
	
	/**
	 * 获得指定文件的大小
	 * @param filePath 文件的路径
	 * @return 文件的字节数
	 */
    public Double GetFileSize(String filePath)  
    {  
        File f = new File(filePath);  
        return this.GetFileSize(f);
    }  
    
    private Double GetFileSize(File file) 
    {  
    	// A missing file, or a directory, which FileInputStream cannot open, gives 0.0.
    	long s = 0;
        try 
        {   
        	if (file.exists()) 
        	{  
        		FileInputStream fis = new FileInputStream(file);  
        		//fis.available()：返回文件的原始的，未压缩的字节数；  
        		s = fis.available();    
        		fis.close();  
        	} 
        }
        catch (Exception e) 
        {  
        	e.printStackTrace();  
        } 
        return (double)s;
    }  

}
